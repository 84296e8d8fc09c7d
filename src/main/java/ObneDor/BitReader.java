package ObneDor;

/**
 * This class allows reading of arbitrary bit length sequences
 * in a byte array.
 *
 * The bit stream starts with the least significant bit of byte 0.
 */

public class BitReader {

    /**
     * The current input.
     */
    private byte[] buffer;

    /**
      * The buffer position where we read from.
     */
    private int readPos = 0;

    /**
      * The buffer position where the input ends.
     */
    private int writePos = 0;

    /**
    * The bit buffer is initially empty.
     */
    private int bitBuffer = 0;

    /**
     * The number of bits in the bit buffer.
     */
    private int bitCount = 0;

    /**
      * Get up to 16 bits without consuming them; use skipBits() to
      * consume them afterwards.
      *
      * @param count the number of bits you want to read.
      * @return The value in binary order, or -1 if not enough input is available.
      */

    public int peekBits(int count) {

        // Refills only when short, by at most 16 bits, so count must not exceed 16. Example: 3
        // bits held and 12 requested gives 19 bits after a two-byte refill.
        if (bitCount < count) {
            if (readPos == writePos) {
                return -1;
            }

            // With a single byte left, it is taken only if it covers the request. Otherwise -1 is
            // returned and nothing is consumed.
            if (readPos == writePos - 1) {
                if (bitCount + 8 < count) {
                    return -1;
                }
                bitBuffer |= (buffer[readPos++] & 0xff) << bitCount;
                bitCount += 8;
            } else {
                bitBuffer |=
                        ((buffer[readPos++] & 0xff) |
                                (buffer[readPos++] & 0xff) << 8) << bitCount;
                bitCount += 16;
            }
        }

        // Returns the lowest count bits. For count 5 the mask is 0x1F, taking the bits in the
        // stream's LSB-first order.
        return bitBuffer & ((1 << count) - 1);
    }

    /**
      * Skip the given number of bits.  This will throw away some bits.
      * It should be used in combination with peekBits().
      *
      * @param count the number of bits you want to skip.
      */

    public void skipBits(int count) {

        // Nothing is checked here; callers must skip at most the bits a successful peek reported.
        bitBuffer >>= count;
        bitCount -= count;
    }

    /**
      * Read up to 16 bits and return.
      *
      * @param count the number of bits you want to read.
      * @return The value in binary order, or -1 if not enough input is available.
      */

    public int readBits(int count) throws ErrorCodeException {

        int bits = peekBits(count);
        if (bits != -1) {
            skipBits(count);
        }

        return bits;
    }

    /**
      * Read up to 16 bits and return.
      *
      * @param count the number of bits you want to read.
      * @return The value in binary order, or -1 if not enough input is available.
      */

    public int readBitsUnchecked(int count) {

        int bits = peekBits(count);
        if (bits != -1) {
            skipBits(count);
        }

        return bits;
    }

    /**
      * Get the number of bits currently held in the bit buffer.
      */

    public int getBitCount() {
        return bitCount;
    }

    /**
      * Get the number of available input bytes in this reader.
      */

    public int getRemainingBytes() {
        // Only whole bytes in the bit buffer are counted; leftover partial bits are not.
        return writePos - readPos + (bitCount >> 3);
    }

    public void alignToByte() {
        // Drops bits down to the byte boundary; 13 held bits become 8.
        bitBuffer >>= (bitCount & 7);
        bitCount &= 0xfff8;
    }

    /**
      * @return true if all buffers are empty.
      */

    public boolean isEndOfData() {
        // Bits still in the bit buffer are not considered.
        return readPos == writePos;
    }

    /**
     * Read data into the array.
     * @return the number of bytes read.
     */
    public int readBytes(byte[] target, int offset, int length) {
        int count = 0;

        // Drains the bit buffer a byte at a time first, which assumes it is byte-aligned (see
        // alignToByte).
        while (bitCount > 0 && length > 0) {
            target[offset++] = (byte)bitBuffer;
            bitBuffer >>= 8;
            bitCount -= 8;
            length--;
            count++;
        }
        if (length == 0)
            return count;

        int avail = writePos - readPos;
        if (length > avail)
            length = avail;
        System.arraycopy(buffer, readPos, target, offset, length);
        readPos += length;

        // If an odd number of bytes remains, one is moved into the bit buffer so the rest can be
        // refilled 16 bits at a time.
        if (((readPos - writePos) & 1) != 0) {
            bitBuffer = buffer[readPos++] & 0xff;
            bitCount = 8;
        }
        return count+length;
    }

    public void setInput(byte[] buf, int off, int len) throws ErrorCodeException {

        // If there are any buffered data in the decoder,
        // let's save them too

        if (readPos < writePos) {
            // Unread bytes go ahead of the new input; the bit buffer keeps its contents.
            byte[] tmp = new byte[len + writePos - readPos];
            System.arraycopy(buffer, readPos, tmp, 0, writePos - readPos);
            System.arraycopy(buf,off,tmp,writePos - readPos, len);

            buf = tmp;
            off = 0;
            len = buf.length;
        }

        int end = off + len;
        if (off < 0 || end > buf.length || off > end) {
            throw new ErrorCodeException(199, "Argument out of range");
        }

        // An odd length moves one byte into the bit buffer, leaving an even count for the two-byte
        // refills.
        if ((len & 1) != 0) {
            bitBuffer |= (buf[off++] & 0xff) << bitCount;
            bitCount += 8;
        }
        buffer = buf;
        readPos = off;
        writePos = end;
    }
};
