package ObneDor;

/**
 * Messaging packet of type 13. The type travels in the packet's first long, where Packet.write
 * puts the sequence number and Packet.parse reads the type.
 */
class PacketType13 extends Packet
{
    public PacketType13()
    {
        sequenceNumber = 13;
    }
}
