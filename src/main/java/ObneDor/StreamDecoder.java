/*
 * Decodes compressed input in steps. feed hands a copy of each chunk to bitReader, decode runs
 * inflate only when the window holds nothing and then drains the window into the caller's buffer,
 * and finish or readBytes close out the stream once input ends. The state, window and bitReader
 * fields are inherited from DeflateTables and shared by every method here.
 */
package ObneDor;

import java.util.Arrays;

/**
 * The stream-side inflater that ChecksumInputStream feeds and drains: compressed
 * bytes go in through feed, decoded bytes come out of the window through decode. The tables are
 * Deflate64's (DeflateTables): a plain deflate stream reads alike unless it uses length code 285.
 */
public class StreamDecoder extends DeflateTables
{
	/**
	 * Takes more compressed input (copied, so the caller may reuse its buffer).
	 */
	public void feed(byte[] buf, int off, int len) throws PemException
	{
		// The copy starts at index 0, so the reader is given offset 0 and length len rather than
		// the caller's off.
		bitReader.setInput(Arrays.copyOfRange(buf, off, off + len), 0, len);
	}

	/**
	 * Decodes up to count bytes into buf; 0 when more input is needed or the stream has ended.
	 */
	public int decode(byte[] buf, int off, int count) throws PemException
	{
		// Bytes already in the window are handed out first, so inflate runs only once the window
		// is empty.
		if (window.getFilled() == 0)
		{
			inflate();
		}
		return window.readInto(buf, off, count);
	}

	/**
	 * The input has ended: a stream that has not reached the end of its last block is truncated.
	 */
	public void finish() throws PemException
	{
		if (state != DONE)
		{
			// ERROR is set before the throw, so canRefill reports false afterwards.
			state = ERROR;
			throw new PemException(103, "The compressed data is truncated.");
		}
	}

	/**
	 * True once the last block has ended and every decoded byte was read.
	 */
	public boolean isFinished()
	{
		return state == DONE && window.getFilled() == 0;
	}

	/**
	 * True while more input can be used.
	 */
	public boolean canRefill()
	{
		return state != DONE && state != ERROR;
	}

	/**
	 * Takes up to count bytes of input that follow the compressed data (a trailer), from the next
	 * byte boundary.
	 */
	public byte[] readBytes(int count)
	{
		// Skips the unused bits of the current byte, so the trailer is read from a whole byte.
		bitReader.alignToByte();
		// Capping at the remaining input means a short trailer gives a shorter array instead of
		// reading past the input.
		byte[] bytes = new byte[Math.min(count, bitReader.getRemainingBytes())];
		bitReader.readBytes(bytes, 0, bytes.length);
		return bytes;
	}
}
