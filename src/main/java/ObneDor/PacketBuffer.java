package ObneDor;

import java.util.Arrays;

/**
 * A growable byte buffer with a read position. Multi-byte values are big-endian; a read past
 * the end throws IndexOutOfBoundsException and leaves the position where it was.
 */
class PacketBuffer
{
    private byte[] data;
    private int size;
    /** The read position. */
    int position;

    public PacketBuffer()
    {
        data = new byte[64];
    }

    public PacketBuffer(byte[] initial)
    {
        data = initial.clone();
        size = initial.length;
    }

    public int size()
    {
        return size;
    }

    public int length()
    {
        return size;
    }

    public int position()
    {
        return position;
    }

    public void setPosition(int value)
    {
        position = value;
    }

    public void seek(int value)
    {
        position = value;
    }

    public void rewind()
    {
        position = 0;
    }

    public int remaining()
    {
        return size - position;
    }

    public void clear()
    {
        size = 0;
        position = 0;
    }

    public byte[] toArray()
    {
        return Arrays.copyOf(data, size);
    }

    public byte getByte(int index)
    {
        check(index, 1);
        return data[index];
    }

    public void setByte(int index, byte value)
    {
        check(index, 1);
        data[index] = value;
    }

    public byte[] getBytes(int offset, int length)
    {
        check(offset, length);
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    /** Drops count bytes at offset; the read position stays as it is. */
    public void remove(int offset, int count)
    {
        check(offset, count);
        System.arraycopy(data, offset + count, data, offset, size - offset - count);
        size -= count;
    }

    public void append(byte[] bytes)
    {
        append(bytes, 0, bytes.length);
    }

    public void append(byte[] bytes, int offset, int length)
    {
        if (size + length > data.length)
            data = Arrays.copyOf(data, Math.max(data.length * 2, size + length));
        System.arraycopy(bytes, offset, data, size, length);
        size += length;
    }

    public void writeByte(int value)
    {
        append(new byte[] { (byte) value });
    }

    public void writeUnsignedByte(int value)
    {
        writeByte(value & 0xFF);
    }

    public void writeShort(int value)
    {
        append(new byte[] { (byte) (value >> 8), (byte) value });
    }

    public void writeLong(long value)
    {
        byte[] b = new byte[8];
        for (int i = 7; i >= 0; i--, value >>= 8)
            b[i] = (byte) value;
        append(b);
    }

    /** Writes the length as a long, then the bytes; readLong then readBytes read them back. */
    public void writeBytes(byte[] bytes)
    {
        writeLong(bytes.length);
        append(bytes);
    }

    public byte readByte()
    {
        return readBytes(1)[0];
    }

    public short readShort()
    {
        byte[] b = readBytes(2);
        return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
    }

    public long readLong()
    {
        long value = 0;
        for (byte b : readBytes(8))
            value = (value << 8) | (b & 0xFF);
        return value;
    }

    public byte[] readBytes(int length)
    {
        byte[] b = getBytes(position, length);
        position += length;
        return b;
    }

    private void check(int offset, int length)
    {
        if (offset < 0 || length < 0 || offset + length > size)
            throw new IndexOutOfBoundsException("offset " + offset + ", length " + length + ", size " + size);
    }
}
