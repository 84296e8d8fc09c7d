/*
 * The S-box tables are filled once by the static block. expandKey then turns a key into two word
 * schedules, and decryptBlock takes the decryption schedule together with the round count that
 * expandKey returned. A block is stored column by column: byte 4*c+row is row row of column c, and
 * each round-key word is big-endian with its top byte on row 0.
 */
package ObneDor;

/**
 * The AES (FIPS-197) primitives on int[] key schedules: key expansion for 128, 192
 * and 256-bit keys, and the inverse cipher of one 16-byte block.
 */
class BlockHelper
{
	private static final int[] SBOX = new int[256];
	private static final int[] INV_SBOX = new int[256];

	static
	{
		// Walks GF(2^8) by 3 (p) and 1/3 (q) together; the S-box value is the affine map of q = 1/p.
		int p = 1, q = 1;
		do
		{
			p = (p ^ (p << 1) ^ ((p & 0x80) != 0 ? 0x1B : 0)) & 0xFF;
			q ^= q << 1;
			q ^= q << 2;
			q ^= q << 4;
			q &= 0xFF;
			if ((q & 0x80) != 0) q ^= 0x09;
			int x = q ^ rotl8(q, 1) ^ rotl8(q, 2) ^ rotl8(q, 3) ^ rotl8(q, 4) ^ 0x63;
			SBOX[p] = x;
			INV_SBOX[x] = p;
		}
		while (p != 1);
		// Zero has no inverse and the multiplicative walk never reaches it, so its entries are set
		// by hand.
		SBOX[0] = 0x63;
		INV_SBOX[0x63] = 0;
	}

	private static int rotl8(int x, int n)
	{
		return ((x << n) | (x >> (8 - n))) & 0xFF;
	}

	private static int subWord(int w)
	{
		return SBOX[w >>> 24] << 24 | SBOX[(w >> 16) & 0xFF] << 16 | SBOX[(w >> 8) & 0xFF] << 8 | SBOX[w & 0xFF];
	}

	private static int mul(int a, int b)
	{
		int r = 0;
		// Shift-and-add multiplication in GF(2^8). Whenever a's top bit is set, a is reduced by
		// 0x11B as it doubles. Example: mul(2, 0x80) doubles a seven times up to 0x100, which
		// reduces to 0x1B, the result.
		for (; b != 0; b >>= 1, a = (a << 1) ^ ((a & 0x80) != 0 ? 0x11B : 0))
		{
			if ((b & 1) != 0) r ^= a;
		}
		return r;
	}

	/**
	 * Expands key[off, off + len) into the encryption schedule encWords and the decryption
	 * schedule decWords (the same round keys, last round first). Each needs 4 * (rounds + 1) words.
	 * @return the number of rounds: 10, 12 or 14
	 */
	static int expandKey(byte[] key, int off, int len, int[] decWords, int[] encWords)
	{
		if (len != 16 && len != 24 && len != 32)
		{
			throw new IllegalArgumentException("Invalid AES key length: " + len);
		}
		// A 16, 24 or 32-byte key gives 4, 6 or 8 words and 10, 12 or 14 rounds; a 16-byte key
		// fills 44 words.
		int nk = len / 4;
		int rounds = nk + 6;
		int total = 4 * (rounds + 1);
		for (int i = 0; i < nk; i++)
		{
			encWords[i] = (key[off + 4 * i] & 0xFF) << 24 | (key[off + 4 * i + 1] & 0xFF) << 16
				| (key[off + 4 * i + 2] & 0xFF) << 8 | (key[off + 4 * i + 3] & 0xFF);
		}
		for (int i = nk, rcon = 1; i < total; i++)
		{
			int t = encWords[i - 1];
			// At each multiple of nk, the previous word is rotated one byte left, substituted and
			// xored with rcon. rcon doubles in the field each time: 1, 2, 4 and so on up to 0x80,
			// then 0x1B and 0x36.
			if (i % nk == 0)
			{
				t = subWord(Integer.rotateLeft(t, 8)) ^ (rcon << 24);
				rcon = mul(rcon, 2);
			}
			else if (nk > 6 && i % nk == 4)
			{
				// Only 256-bit keys (nk 8) reach this branch: the fourth word of each group of
				// eight is substituted.
				t = subWord(t);
			}
			encWords[i] = encWords[i - nk] ^ t;
		}
		// The schedule is reversed by whole rounds: decWords round r is encryption round rounds -
		// r, used as is. This works because decryptBlock adds each key before the inverse column
		// mix, as the plain inverse cipher does.
		for (int r = 0; r <= rounds; r++)
		{
			System.arraycopy(encWords, 4 * (rounds - r), decWords, 4 * r, 4);
		}
		return rounds;
	}

	/**
	 * Decrypts the 16-byte block in place with a decryption schedule from expandKey.
	 */
	static void decryptBlock(byte[] block, int[] decWords, int rounds)
	{
		addRoundKey(block, decWords, 0);
		for (int r = 1; r <= rounds; r++)
		{
			// Inverse ShiftRows and SubBytes: row i moves i columns to the right.
			byte[] s = block.clone();
			for (int c = 0; c < 4; c++)
			{
				for (int row = 0; row < 4; row++)
				{
					block[row + 4 * ((c + row) % 4)] = (byte) INV_SBOX[s[row + 4 * c] & 0xFF];
				}
			}
			addRoundKey(block, decWords, r);
			if (r < rounds)
			{
				for (int c = 0; c < 4; c++)
				{
					int a0 = block[4 * c] & 0xFF, a1 = block[4 * c + 1] & 0xFF, a2 = block[4 * c + 2] & 0xFF, a3 = block[4 * c + 3] & 0xFF;
					block[4 * c] = (byte) (mul(a0, 14) ^ mul(a1, 11) ^ mul(a2, 13) ^ mul(a3, 9));
					block[4 * c + 1] = (byte) (mul(a0, 9) ^ mul(a1, 14) ^ mul(a2, 11) ^ mul(a3, 13));
					block[4 * c + 2] = (byte) (mul(a0, 13) ^ mul(a1, 9) ^ mul(a2, 14) ^ mul(a3, 11));
					block[4 * c + 3] = (byte) (mul(a0, 11) ^ mul(a1, 13) ^ mul(a2, 9) ^ mul(a3, 14));
				}
			}
		}
	}

	private static void addRoundKey(byte[] block, int[] words, int round)
	{
		for (int c = 0; c < 4; c++)
		{
			int w = words[4 * round + c];
			for (int row = 0; row < 4; row++)
			{
				block[4 * c + row] ^= (byte) (w >>> (24 - 8 * row));
			}
		}
	}
}
