package ObneDor;

/**
 * Messaging packet of type 7. The type travels in the packet's first long, where Packet.write
 * puts the sequence number and Packet.parse reads the type.
 */
class PacketType7 extends Packet
{
    public PacketType7()
    {
        sequenceNumber = 7;
    }
}
