package ObneDor;

/**
 * Messaging packet of type 5. The type travels in the packet's first long, where Packet.write
 * puts the sequence number and Packet.parse reads the type.
 */
class PacketType5 extends Packet
{
    public PacketType5()
    {
        sequenceNumber = 5;
    }
}
