package ObneDor;

/**
 * Messaging packet of type 1. The type travels in the packet's first long, where Packet.write
 * puts the sequence number and Packet.parse reads the type.
 */
class PacketType1 extends Packet
{
    public PacketType1()
    {
        sequenceNumber = 1;
    }
}
