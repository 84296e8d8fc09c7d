package ObneDor;

/**
 * Messaging packet of type 0. The type travels in the packet's first long, where Packet.write
 * puts the sequence number and Packet.parse reads the type.
 */
class PacketType0 extends Packet
{
    public PacketType0()
    {
        sequenceNumber = 0;
    }
}
