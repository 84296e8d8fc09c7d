package ObneDor;

/**
 * Messaging packet with a sequence number and a payload.
 */
class Packet {
    
    protected long sequenceNumber = 0;
    protected byte[] payload = EmptyBytes.EMPTY_BYTES;
    /** The tag that encode wraps the packet in. */
    protected int packetType = 0;
    
    public long getSequenceNumber() {
        return sequenceNumber;
    } // getSequenceNumber
    
    /**
     * beforeWrite runs first, so a subclass can update sequenceNumber or payload before they are
     * serialized.
     */
    public void write(PacketBuffer out) {
        beforeWrite();
        out.writeLong(sequenceNumber);
        out.writeBytes(payload);
    } // write
    
    /**
     * Stores a copy of data. afterRead fires only for a non-empty payload.
     */
    public void setPayload(byte[] data) {
        this.payload = Base64Util.copy(data);
        if (this.payload.length > 0) {
            afterRead();
        }
    }
    
    /**
     * Writes the payload wrapped in the packetType tag.
     */
    public void encode(PacketWriter out) throws PemException {
        PacketWriter lTemp = new PacketWriter();
        lTemp.write(payload);
        lTemp.setTag(packetType);
        out.write(lTemp.toBytes());
    }

    /**
     * Reads a record tagged packetType at index into the payload. Returns the index after it, or
     * index itself when the record is incomplete or has another tag.
     */
    protected int decode(byte[] data, int index) {
        int[] lPart = ByteWriter.readTagged(data, index);
        if (lPart == null || lPart[0] != packetType)
            return index;
        payload = Base64Util.copyRange(data, lPart[1], lPart[2]);
        return finishDecode(data, lPart[2]);
    }

    /**
     * Ends a decode that reached index: runs afterRead and returns index.
     */
    protected int finishDecode(byte[] data, int index) {
        afterRead();
        return index;
    }

    // hooks for subclasses
    protected void beforeWrite() {}
    protected void afterRead() {}
    
    // protected methods
    protected void copyPayload(byte[] data) {
        // Replaces the payload without calling afterRead, unlike setPayload.
        if (data == null) {
            this.payload = EmptyBytes.EMPTY_BYTES;
        }
        this.payload = Base64Util.copy(data);
    } // copyPayload

    /**
     * Returns null and restores the read position when the header or the full payload has not
     * arrived yet. The caller can retry after buffering more bytes.
     */
    public static Packet parse(PacketBuffer buf) {        
        if (buf.length() < 2)
            return null;
        
        Packet p = null;
        int type = -1;
        int length = -1;
        int pos = buf.position();
        try {
            type = (int)buf.readLong();
            length = (int)buf.readLong();
        }
        catch(Exception ex) {
            buf.seek(pos);
            return null;
        }
        if (buf.remaining() < length) {
            buf.seek(pos);
            return null;
        }
        switch (type) {
            case 0:
                p = new PacketType0();
                break;
            case 1:
                p = new PacketType1();
                break;
            case 3:
                p = new PacketType3();
                break;
            case 4:
                p = new PacketType4();
                break;
            case 5:
                p = new PacketType5();
                break;
            case 7:
                p = new PacketType7();
                break;
            case 13:
                p = new PacketType13();
                break;
            default:
                // unknown type: skip it and parse the next packet
                if (length > 0) 
                    buf.readBytes(length);
                // Consumed bytes are dropped from the front of the buffer before the next packet
                // is parsed.
                buf.remove(0, buf.position());
                buf.rewind();
                return parse(buf);
        }
        p.setPayload(buf.readBytes(length));
        // Removes the consumed packet so that the buffer starts at the next one.
        buf.remove(0, buf.position());
        buf.rewind();
        return p;       
    }

}
