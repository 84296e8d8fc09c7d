/*
 * Decodes a DEFLATE stream as a resumable state machine driven by state and subState. Each inflate
 * call pulls bits from bitReader, writes bytes into window and returns when it runs out of bits or
 * window space, keeping enough state to continue on the next call. A subclass must fill the length
 * and distance tables and set bitReader and window before the first call. Huffman tables are
 * rebuilt for each block, and a malformed stream moves to ERROR and throws.
 */
package ObneDor;

/**
 * The inflater core (RFC 1951). A subclass fills the length and distance tables and
 * creates the bit reader and the window; inflate then decodes stored, fixed and dynamic Huffman
 * blocks into the window. It resumes where it stopped when the input runs short or the window
 * is full, so input may arrive in any pieces.
 */
public abstract class DeflateBase
{
	protected int[] lengthBase = new int[29];
	protected int[] lengthExtraBits = new int[29];
	protected int[] distanceBase = new int[32];
	protected int[] distanceExtraBits = new int[32];

	/**
	 * One of the state constants below; DONE and ERROR stop all further decoding.
	 */
	protected int state;
	/**
	 * Reused per state: remaining bytes of a stored block, or the count of code lengths read so
	 * far.
	 */
	protected int subState;
	protected int errorCode;
	protected BitReader bitReader;
	protected SlidingWindow window;

	/**
	 * Stages of one block; each names the next item the decoder waits for.
	 */
	protected static final int HEADER = 0, STORED_LEN = 1, STORED_NLEN = 2, STORED_COPY = 3, DYN_HEADER = 4,
		CL_LENGTHS = 5, CODE_LENGTHS = 6, DATA = 7, LEN_EXTRA = 8, DIST = 9, DIST_EXTRA = 10, COPY = 11,
		DONE = 12, ERROR = 13;

	/**
	 * The order in which code-length code lengths arrive in a dynamic block header.
	 */
	private static final int[] CL_ORDER = {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};

	private boolean lastBlock;
	private int litCount, distCount, clCount;
	/**
	 * 320 holds the largest literal/length count (288) plus the largest distance count (32).
	 */
	private final int[] lengths = new int[320];
	private int[] clTable, litTable, distTable;
	/**
	 * Holds a decoded symbol across returns, so a call that stops while waiting for extra bits
	 * does not decode it again; -1 means none is pending.
	 */
	private int symbol = -1;
	private int matchLength, matchDistance;
	/**
	 * Counts bytes written so far; a match distance may not reach back further than this.
	 */
	private long produced;

	protected abstract void initTables();

	/**
	 * Decodes until the last block ends, the input runs short or the window is full.
	 */
	protected void inflate() throws PemException
	{
		while (true)
		{
			int v;
			switch (state)
			{
				case HEADER:
					// The three header bits: bit 0 marks the last block and bits 1 to 2 give the
					// type, so 5 means a final dynamic block.
					if ((v = bitReader.readBits(3)) < 0) return;
					lastBlock = (v & 1) != 0;
					if ((v >> 1) == 0)
					{
						// Stored blocks start on a byte boundary.
						bitReader.alignToByte();
						state = STORED_LEN;
					}
					else if ((v >> 1) == 1)
					{
						// Fixed literal/length code lengths: 8 bits for 0 to 143, 9 for 144 to
						// 255, 7 for 256 to 279 and 8 for 280 to 287.
						for (int i = 0; i < 288; i++) lengths[i] = i < 144 ? 8 : i < 256 ? 9 : i < 280 ? 7 : 8;
						litTable = buildTable(lengths, 0, 288);
						// All fixed distance codes are 5 bits long.
						for (int i = 0; i < 32; i++) lengths[i] = 5;
						distTable = buildTable(lengths, 0, 32);
						state = DATA;
					}
					else if ((v >> 1) == 2)
						state = DYN_HEADER;
					else
						fail("Invalid block type.");
					break;
				case STORED_LEN:
					if ((subState = bitReader.readBits(16)) < 0) return;
					state = STORED_NLEN;
					break;
				case STORED_NLEN:
					if ((v = bitReader.readBits(16)) < 0) return;
					// NLEN must be the ones' complement of LEN: a length of 5 needs 0xFFFA.
					if ((v ^ 0xFFFF) != subState) fail("Invalid stored block length.");
					state = STORED_COPY;
					break;
				case STORED_COPY:
					// Copies at most the remaining length; copying nothing while bytes remain
					// means input or window space ran out, so the call returns.
					v = window.fillFrom(bitReader, subState);
					subState -= v;
					produced += v;
					if (subState == 0)
						endBlock();
					else if (v == 0)
						return;
					break;
				case DYN_HEADER:
					// 14 bits: 5 for the literal count minus 257, 5 for the distance count minus
					// 1, 4 for the code-length count minus 4.
					if ((v = bitReader.readBits(14)) < 0) return;
					litCount = (v & 31) + 257;
					distCount = ((v >> 5) & 31) + 1;
					clCount = (v >> 10) + 4;
					// Code-length codes the header does not send keep length 0.
					java.util.Arrays.fill(lengths, 0, 19, 0);
					subState = 0;
					state = CL_LENGTHS;
					break;
				case CL_LENGTHS:
					// subState keeps the loop position, so a call that ran out of input resumes at
					// the same code.
					for (; subState < clCount; subState++)
					{
						if ((v = bitReader.readBits(3)) < 0) return;
						lengths[CL_ORDER[subState]] = v;
					}
					clTable = buildTable(lengths, 0, 19);
					subState = 0;
					state = CODE_LENGTHS;
					break;
				case CODE_LENGTHS:
					if (!readCodeLengths()) return;
					litTable = buildTable(lengths, 0, litCount);
					// Distance lengths follow the literal lengths in the same array.
					distTable = buildTable(lengths, litCount, distCount);
					state = DATA;
					break;
				case DATA:
					// Free space is checked before decoding, so a literal always has room once its
					// symbol is taken.
					if (window.getFreeSpace() == 0) return;
					if ((v = decodeSymbol(litTable)) < 0) return;
					if (v < 256)
					{
						window.putByte(v);
						produced++;
					}
					else if (v == 256)
						endBlock();
					else if (v - 257 >= lengthBase.length)
						fail("Invalid length code.");
					else
					{
						symbol = v - 257;
						state = LEN_EXTRA;
					}
					break;
				case LEN_EXTRA:
					// symbol holds the length index until the extra bits arrive.
					if ((v = bitReader.readBits(lengthExtraBits[symbol])) < 0) return;
					matchLength = lengthBase[symbol] + v;
					state = DIST;
					break;
				case DIST:
					// symbol is reused for the distance code; -1 leaves the state at DIST for the
					// next call.
					if ((symbol = decodeSymbol(distTable)) < 0) return;
					state = DIST_EXTRA;
					break;
				case DIST_EXTRA:
					if ((v = bitReader.readBits(distanceExtraBits[symbol])) < 0) return;
					matchDistance = distanceBase[symbol] + v;
					// A distance reaching before the first output byte is rejected.
					if (matchDistance > produced) fail("Invalid distance.");
					symbol = -1;
					state = COPY;
					break;
				case COPY:
					// A match longer than the free space is copied in parts; matchLength carries
					// the rest to the next call.
					v = Math.min(matchLength, window.getFreeSpace());
					if (v == 0) return;
					window.copyMatch(v, matchDistance);
					produced += v;
					matchLength -= v;
					if (matchLength == 0) state = DATA;
					break;
				// DONE and ERROR return at once, so calling inflate again after the end or a
				// failure does nothing.
				default:
					return;
			}
		}
	}

	private void endBlock()
	{
		state = lastBlock ? DONE : HEADER;
	}

	private void fail(String message) throws PemException
	{
		state = ERROR;
		// 103 marks invalid compressed data.
		errorCode = 103;
		throw new PemException(errorCode, "The compressed data is invalid: " + message);
	}

	/**
	 * Reads the literal/length and distance code lengths (code length symbols 16, 17 and 18 repeat).
	 * Returns false when more input is needed.
	 */
	private boolean readCodeLengths() throws PemException
	{
		int total = litCount + distCount;
		while (subState < total)
		{
			// A pending symbol is kept, so waiting for a repeat's extra bits does not decode it
			// twice.
			if (symbol < 0 && (symbol = decodeSymbol(clTable)) < 0) return false;
			if (symbol < 16)
			{
				lengths[subState++] = symbol;
			}
			else
			{
				// Symbol 16 repeats the previous length 3 to 6 times, 17 writes 3 to 10 zeros and
				// 18 writes 11 to 138 zeros.
				int extra = symbol == 16 ? 2 : symbol == 17 ? 3 : 7;
				int v = bitReader.readBits(extra);
				if (v < 0) return false;
				int count = (symbol == 16 ? 3 : symbol == 17 ? 3 : 11) + v;
				// A 16 first has no previous length to repeat, and no repeat may run past the last
				// code.
				if (symbol == 16 && subState == 0 || subState + count > total) fail("Invalid code lengths.");
				// Repeats may cross from literal lengths into distance lengths, since both share
				// the array.
				int value = symbol == 16 ? lengths[subState - 1] : 0;
				while (count-- > 0) lengths[subState++] = value;
			}
			symbol = -1;
		}
		return true;
	}

	/**
	 * Builds a decoding table for canonical Huffman codes: indexed by the next bits of the stream
	 * (first bit lowest), each entry holds symbol << 4 | code length.
	 */
	private static int[] buildTable(int[] codeLengths, int offset, int count)
	{
		// At least 1, so the table always has two entries or more.
		int maxBits = 1;
		int[] lengthCount = new int[16];
		for (int i = 0; i < count; i++)
		{
			lengthCount[codeLengths[offset + i]]++;
			maxBits = Math.max(maxBits, codeLengths[offset + i]);
		}
		// Zero-length symbols have no code and must not shift the codes of the others.
		lengthCount[0] = 0;
		int[] nextCode = new int[16];
		for (int bits = 1, code = 0; bits < 16; bits++)
		{
			// Canonical first code per length: lengths {2, 1, 3, 3} give symbol 1 code 0, symbol 0
			// code 10, symbols 2 and 3 codes 110 and 111.
			code = (code + lengthCount[bits - 1]) << 1;
			nextCode[bits] = code;
		}
		int[] table = new int[1 << maxBits];
		for (int i = 0; i < count; i++)
		{
			int len = codeLengths[offset + i];
			if (len == 0) continue;
			// Huffman codes arrive high bit first but the reader yields low bit first, so each
			// code is bit-reversed.
			int reversed = Integer.reverse(nextCode[len]++) >>> (32 - len);
			// Every index whose low len bits match gets the entry: a 1-bit code 0 fills slots 0,
			// 2, 4 and 6 of an 8-entry table.
			for (int j = reversed; j < table.length; j += 1 << len)
				table[j] = (i << 4) | len;
		}
		return table;
	}

	/**
	 * Decodes one symbol, or returns -1 (consuming nothing) when the input holds too few bits.
	 */
	private int decodeSymbol(int[] table) throws PemException
	{
		// Tries the full table width first and then fewer bits, since peekBits returns a negative
		// value when that many bits are not available.
		for (int n = Integer.numberOfTrailingZeros(table.length); n > 0; n--)
		{
			int bits = bitReader.peekBits(n);
			if (bits < 0) continue;
			int entry = table[bits];
			// With all bits present, an empty entry means no code matches.
			if ((entry & 15) == 0 && n == Integer.numberOfTrailingZeros(table.length)) fail("Invalid Huffman code.");
			// With fewer bits the missing high bits read as zero, so the entry is used only when
			// its code fits in the bits held; otherwise more input is needed.
			if ((entry & 15) == 0 || (entry & 15) > n) return -1;
			// Only the code's own length is consumed, not the bits peeked.
			bitReader.skipBits(entry & 15);
			return entry >> 4;
		}
		return -1;
	}
}
