/*
 * Circular byte window used for back-reference decompression. putByte, copyMatch and fillFrom
 * write at position, while filled counts bytes written but not yet taken out. readInto takes out
 * the oldest unread bytes in order. Every index wraps with windowMask, so the size must be a power
 * of two: a size of 8 gives mask 7.
 */
package ObneDor;

public class SlidingWindow
{
    private int windowSize = 0;
    private int windowMask = 0;
    private byte[] buffer = null;
    private int filled = 0;
    private int position = 0;
    
    public SlidingWindow(int aWindowSize)
    {
        windowSize = aWindowSize;
        windowMask = aWindowSize - 1;
        buffer = new byte[aWindowSize];
    }
    
    public void putByte(int aByte)
    {
        filled++;
        buffer[position++] = (byte)aByte;
        position &= windowMask;
    }
    
    private void copyBytes(int aOrigin, int aLength, int aOffset)
    {
        for (int i = 0; i < aLength; i++)
        {
            buffer[position++] = buffer[aOrigin++];
            position &= windowMask;
            aOrigin &= windowMask;
        }
    }


    //Copy_Match
    public void copyMatch(int aLength, int aOffset)
    {
        // Copies aLength bytes from aOffset bytes back. For example, with size 8, position 5,
        // offset 3 and length 2, the source is 2; neither wrap test holds and 2 <= 3, so bytes 2–3
        // are copied to 5–6 and position becomes 7.
        filled += aLength;

        // Get the source position
        int lSource = (position - aOffset) & windowMask;
        int lCopyRemaining = windowSize - aLength;

        // The unmasked fast paths below are only taken when both the source and the destination
        // end before the window's end; otherwise the byte loop wraps each index.
        boolean lOverlappingCopy = (lSource > lCopyRemaining) || (position >= lCopyRemaining);

        if (lOverlappingCopy)
            // Allow for the source and copy regions to wrap around the window
            copyBytes(lSource, aLength, aOffset);
        else if (aLength <= aOffset)
        {
            // Allowed to use arraycopy here because the two areas do not overlap
            System.arraycopy(buffer, lSource, buffer, position, aLength);
            position += aLength;
        }
        else
        {
            // preserve propagation semantics (for repeated data).
            for (int i = 0; i < aLength; i++)
            {
                buffer[position++] = buffer[lSource + i];
            }
        }
    }

    public int fillFrom(BitReader aReader, int aLength) throws PemException
    {
        // Clamped first to the free space and then to the reader's remaining bytes. With size 8,
        // position 6, filled 2 and length 5, the call reads 2 bytes into 6–7 and 3 into 0–2,
        // leaving position at 3.
        if (windowSize - filled < aLength)
            aLength = windowSize - filled;
        
        if (aReader.getRemainingBytes() < aLength)
            aLength = aReader.getRemainingBytes();

        int lRemaining = windowSize - position;
        int lRead = 0;

        if (aLength > lRemaining)
        {
            lRead = aReader.readBytes(buffer, position, lRemaining);

            // The wrapped part is read only if the first read filled the space up to the window's
            // end, so a short read leaves no gap.
            if (lRead == lRemaining)
                lRead += aReader.readBytes(buffer, 0, (aLength - lRemaining));
        }
        else
        {
            lRead = aReader.readBytes(buffer, position, aLength);
        }
        position = (position + lRead) & windowMask;
        filled += lRead;
        
        return lRead;
    }
    
    public int getFreeSpace()
    {
        return windowSize - filled;
    }
    
    public int getFilled()
    {
        return filled;
    }
    
    public int readInto(byte[] abBuff, int offset, int aLength) throws PemException
    {
        int start = position;
        
        if (aLength > filled)
        {
            aLength = filled;
        }
        else
        {
            // start is one past the last byte returned: the oldest unread byte, at position minus
            // filled, plus aLength. With size 8, position 2, filled 5 and length 3, start is 0,
            // and all three bytes come from 5–7 through the wrapped copy.
            start = (position - filled + aLength) & windowMask;
        }
        int lCount = aLength;
        
        // Bytes that lie before the start of the buffer wrap around to its end
        int lWrapped = aLength - start;
        
        if (lWrapped > 0)
        {
            System.arraycopy(buffer, windowSize - lWrapped, abBuff, offset, lWrapped);
            offset += lWrapped;
            aLength = start;
        }
        
        System.arraycopy(buffer, start - aLength, abBuff, offset, aLength);
        filled -= lCount;

        if (filled < 0)
            throw new PemException(199, "window not filled");
        
        return lCount;
    }
}
