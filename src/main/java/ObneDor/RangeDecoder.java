/*
 * Turns range-coded bytes into bits, one call of decodeBit per bit. The caller owns the
 * probability arrays and must set them up with initProbabilities before decoding.
 */
package ObneDor;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * LZMA's range decoder: adaptive binary probabilities of 11 bits (start 1024, moved
 * by 1/32 each bit), a 32-bit range renormalised a byte at a time, started by 5 bytes of input.
 */
public class RangeDecoder
{
	private static final int TOP = 1 << 24;

	private final InputStream in;
	/**
	 * -1 is 0xFFFFFFFF, the full range; range and code are treated as unsigned 32-bit numbers
	 * throughout.
	 */
	private int range = -1;
	private int code = 0;

	/**
	 * Reads the 5 start bytes from in.
	 */
	public RangeDecoder(InputStream in) throws IOException
	{
		this.in = in;
		// Five bytes go into a 32-bit code, so the first byte is shifted out entirely.
		for (int i = 0; i < 5; i++)
		{
			code = (code << 8) | next();
		}
	}

	/**
	 * Sets every probability to one half (1024 of 2048).
	 */
	public static void initProbabilities(short[] probs)
	{
		java.util.Arrays.fill(probs, (short) 1024);
	}

	/**
	 * Decodes one bit with the probability probs[index] and adapts it.
	 */
	public int decodeBit(short[] probs, int index) throws IOException
	{
		int prob = probs[index];
		// range >>> 11 times an 11-bit probability splits the range: for example, prob 1024 gives
		// half the range to bit 0.
		int bound = (range >>> 11) * prob;
		int bit;
		// Unsigned comparison is needed because code and range use all 32 bits.
		if (Integer.compareUnsigned(code, bound) < 0)
		{
			range = bound;
			// With prob 1024, a 0 moves it to 1024 + 32 = 1056, and a 1 moves it to 1024 - 32 =
			// 992.
			probs[index] = (short) (prob + ((2048 - prob) >>> 5));
			bit = 0;
		}
		else
		{
			range -= bound;
			code -= bound;
			probs[index] = (short) (prob - (prob >>> 5));
			bit = 1;
		}
		// Once the range falls below 2^24, one more input byte is shifted in to keep the
		// precision.
		if (Integer.compareUnsigned(range, TOP) < 0)
		{
			code = (code << 8) | next();
			range <<= 8;
		}
		return bit;
	}

	private int next() throws IOException
	{
		int b = in.read();
		if (b < 0)
		{
			// Running out of input mid-stream throws instead of decoding from -1.
			throw new EOFException("The range-coded data is truncated.");
		}
		return b;
	}
}
