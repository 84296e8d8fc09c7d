/*
 * Encodes and decodes QUIC variable-length integers over a PacketBuffer, for frame types and frame
 * fields alike.
 */
package ObneDor;

/**
 * A packet buffer that reads and writes QUIC variable-length integers (RFC 9000 section 16):
 * the two top bits of the first byte give the length (1, 2, 4 or 8 bytes), the rest the value.
 */
class FrameBuffer extends PacketBuffer
{
    public long readVarInt()
    {
        int first = getByte(position) & 0xFF;
        // readBytes takes the whole encoding, including the first byte, which is why the loop
        // starts at 1. For bytes 0x7B 0xBD the top bits 01 give 2 bytes, the value starts at 0x3B,
        // and 0x3B * 256 + 0xBD = 15293.
        byte[] b = readBytes(1 << (first >> 6));
        long value = first & 0x3F;
        for (int i = 1; i < b.length; i++)
            value = (value << 8) | (b[i] & 0xFF);
        return value;
    }

    public void writeVarInt(long value)
    {
        if (value < 0 || value > 0x3FFFFFFFFFFFFFFFL)
            throw new IllegalArgumentException("Value out of range for a variable-length integer: " + value);
        // Picks the smallest length whose 6, 14, 30 or 62 value bits hold the value, so the two
        // top bits of b[0] stay clear for the length code.
        int length = value <= 0x3F ? 1 : value <= 0x3FFF ? 2 : value <= 0x3FFFFFFFL ? 4 : 8;
        byte[] b = new byte[length];
        for (int i = length - 1; i >= 0; i--, value >>= 8)
            b[i] = (byte) value;
        // The length code is log2 of the length: 15293 fills 0x3B 0xBD, and length 2 gives code
        // 01, making 0x7B.
        b[0] |= (byte) (Integer.numberOfTrailingZeros(length) << 6);
        append(b);
    }

    /** Frame types are variable-length integers too. */
    public void writeFrameType(long type)
    {
        writeVarInt(type);
    }
}
