package ObneDor;

/**
 * Messaging packet of type 4. The type travels in the packet's first long, where Packet.write
 * puts the sequence number and Packet.parse reads the type.
 */
class PacketType4 extends Packet
{
    public PacketType4()
    {
        sequenceNumber = 4;
    }
}
