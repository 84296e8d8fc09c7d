package ObneDor;

/**
 * Messaging packet of type 3. The type travels in the packet's first long, where Packet.write
 * puts the sequence number and Packet.parse reads the type.
 */
class PacketType3 extends Packet
{
    public PacketType3()
    {
        sequenceNumber = 3;
    }
}
