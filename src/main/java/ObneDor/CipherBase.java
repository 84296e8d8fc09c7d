/*
 * A subclass supplies decodeBlock and sets keyReady once its key is prepared. process then walks
 * the range once into a new array. The one block buffer is reused for every block, so decodeBlock
 * must work on it in place.
 */
package ObneDor;

/**
 * Block processing over input[start, end): each block is copied into block, a
 * subclass decrypts it in place (decodeBlock), and the result is appended to the output. Mode
 * ECB treats blocks alone; mode CBC XORs each result with the previous input block, the first
 * block of the range being the IV.
 */
abstract class CipherBase
{
	public static final int MODE_ECB = 0;
	public static final int MODE_CBC = 1;

	protected final byte[] input;
	protected final int blockSize;
	protected final int outputBlockSize;
	protected final int start;
	protected final int end;
	protected final int mode;
	protected byte[] block;
	protected boolean keyReady = false;
	protected boolean decryptMode = false;

	protected CipherBase(byte[] input, int blockSize, int outputBlockSize, int start, int end, int mode)
	{
		this.input = input;
		this.blockSize = blockSize;
		this.outputBlockSize = outputBlockSize;
		this.start = start;
		this.end = end;
		this.mode = mode;
		this.block = new byte[blockSize];
	}

	/**
	 * Transforms the current block in place.
	 */
	protected abstract void decodeBlock() throws Exception;

	/**
	 * Runs every block of the range and returns the output.
	 */
	public byte[] process() throws Exception
	{
		if (!keyReady)
		{
			throw new IllegalStateException("No key is set.");
		}
		// With 16-byte blocks, a 48-byte range passes and a 40-byte range throws.
		if ((end - start) % blockSize != 0)
		{
			throw new IllegalArgumentException("The input is not a whole number of " + blockSize + "-byte blocks.");
		}
		int first = start;
		byte[] chain = null;
		if (mode == MODE_CBC)
		{
			// In CBC mode the IV block is consumed and not output, so 48 bytes give two output
			// blocks, not three.
			chain = java.util.Arrays.copyOfRange(input, start, start + blockSize);
			first += blockSize;
		}
		// outputBlockSize may be smaller than blockSize; only the first outputBlockSize bytes of
		// each processed block are kept.
		byte[] out = new byte[(end - first) / blockSize * outputBlockSize];
		for (int pos = first, o = 0; pos < end; pos += blockSize, o += outputBlockSize)
		{
			System.arraycopy(input, pos, block, 0, blockSize);
			decodeBlock();
			if (chain != null)
			{
				xor(block, chain);
				// The input block just read, not the decoded result, chains into the next block.
				System.arraycopy(input, pos, chain, 0, blockSize);
			}
			System.arraycopy(block, 0, out, o, outputBlockSize);
		}
		return out;
	}

	private static void xor(byte[] target, byte[] with)
	{
		for (int i = 0; i < target.length; i++)
		{
			target[i] ^= with[i];
		}
	}
}
