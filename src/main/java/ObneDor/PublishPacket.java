/*
 * Parses the variable part of a PUBLISH packet in the constructor, in wire order: topic, then the
 * optional packet id, then the payload.
 */
package ObneDor;

/**
 * An MQTT PUBLISH packet read off the wire: the topic, the packet id (QoS 1 and 2 only) and the
 * application payload that fills the rest of the packet.
 */
class PublishPacket extends MqttPacket
{
    private final String topic;
    private final byte[] payload;

    public PublishPacket(byte[] data)
    {
        super(data);
        topic = readString();
        // At QoS 0 no packet id is on the wire, so none is read.
        if (getQos() > 0)
            setPacketId(readUnsignedShort());
        // The payload is every byte after the read position; for example, 20 bytes of data with
        // the position at 12 gives an 8-byte payload.
        payload = readBytes(data.length - getPosition());
    }

    public String getTopic()
    {
        return topic;
    }

    public byte[] getPayload()
    {
        return payload;
    }
}
