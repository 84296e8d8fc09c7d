/*
 * Packet of type 48 made of a header field followed by a body field. encode writes both into a
 * temporary writer, tags it with the type and appends its bytes. decode reads the header, decodes
 * the body from the index where the header ended, and passes the result to finishDecode.
 */
package ObneDor;

class SegmentPacket extends Packet
{

    HeaderField headerCodec = new HeaderField();
    BodyField bodyCodec = new BodyField();

    public SegmentPacket()
    {
        packetType = 48;
    }

    @Override
    public void encode(PacketWriter aBuilder) throws PemException
    {
        PacketWriter lTemp = new PacketWriter();
        headerCodec.encode(lTemp);
        bodyCodec.encode(lTemp);
        lTemp.setTag(packetType);
        aBuilder.write(lTemp.toBytes());
    }

    @Override
    protected int decode(byte[] abBuff, int aIndex)
    {
        int lBodyIndex = headerCodec.decode(abBuff, aIndex);
        return finishDecode(abBuff, bodyCodec.decode(abBuff, lBodyIndex));
    }
}
