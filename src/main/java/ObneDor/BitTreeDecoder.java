/*
 * Decodes a fixed-width symbol one bit at a time through a RangeDecoder. Each bit has its own
 * adaptive probability, chosen by the path of bits read so far. decode reads the most significant
 * bit first, while decodeReverse and decodeBitsAt read the least significant bit first. reset
 * fills the table through RangeDecoder.initProbabilities.
 */
package ObneDor;

import java.io.IOException;

// Decodes a fixed number of bits using a binary tree of probabilities.
public class BitTreeDecoder
{
    short[] probs;
    
    int numBits;
        
    public BitTreeDecoder(int numBits)
    {
        this.numBits = numBits;
        // Tree nodes are numbered from 1, and m stays below 2^numBits before each read, so slot 0
        // is never used.
        probs = new short[1 << numBits];
    }

    public void reset()
    {
        RangeDecoder.initProbabilities(probs);
    }

    public int decode(RangeDecoder rangeDecoder) throws IOException
    {
        int m = 1;
        for (int i = numBits; i != 0; i--)
            m = (m << 1) + rangeDecoder.decodeBit(probs, m);
        // After numBits steps m carries a leading 1 bit, which the subtraction removes; for
        // numBits 3 and bits 1,0,1, m goes 1, 3, 6, 13 and 13 - 8 gives 5.
        return m - (1 << numBits);
    }

    public int decodeReverse(RangeDecoder rangeDecoder) throws IOException
    {
        int m = 1;
        int symbol = 0;
        for (int i = 0; i < numBits; i++)
        {
            int bit = rangeDecoder.decodeBit(probs, m);
            m <<= 1;
            m += bit;
            // The first bit decoded lands in bit 0 of the symbol.
            symbol |= (bit << i);
        }
        return symbol;
    }

    public static int decodeBitsAt(short[] probs, int offset, RangeDecoder rangeDecoder, int numBits) throws IOException
    {
        int m = 1;
        int symbol = 0;
        for (int i = 0; i < numBits; i++)
        {
            // The offset lets several trees share one probability array.
            int bit = rangeDecoder.decodeBit(probs, offset + m);
            m <<= 1;
            m += bit;
            symbol |= (bit << i);
        }
        return symbol;
    }
}
