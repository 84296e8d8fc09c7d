/*
 * Tests the inflate path and the LZMA bit-tree decoder. Data is packed with java.util.zip.Deflater
 * in raw mode, then read back through ChecksumInputStream wrapping a StreamDecoder, given the
 * expected CRC-32, whose mismatch is reported when the stream closes. Small buffer sizes make
 * output cross buffer boundaries, and a zip entry plus a hand-packed block cover the Deflate64
 * codes. The local RangeEncoder writes symbols with the same probability model that RangeDecoder
 * and BitTreeDecoder read, so decoding must return the exact symbols.
 */
package ObneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import org.junit.jupiter.api.Test;

/**
 * Inflate through ChecksumInputStream and StreamDecoder, and range-coded bit trees.
 */
class CodecInflateTest
{
	private static byte[] deflate(byte[] data, int level)
	{
		// true selects raw deflate with no zlib header or trailer, so packed[0] begins the first
		// block header.
		Deflater d = new Deflater(level, true);
		d.setInput(data);
		d.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		while (!d.finished())
		{
			// deflate returns the number of bytes it wrote into buf, so up to 1024 bytes at a time
			// are copied until the stream is finished.
			out.write(buf, 0, d.deflate(buf));
		}
		return out.toByteArray();
	}

	private static int crc(byte[] data)
	{
		CRC32 c = new CRC32();
		c.update(data);
		// The unsigned 32-bit CRC is cast to int, the form the stream's constructor takes.
		return (int) c.getValue();
	}

	private static byte[] inflate(byte[] packed, int bufferSize, int crc) throws Exception
	{
		// Closing the stream in try-with-resources is where the CRC is checked, so a mismatch
		// fails the test even after every byte was read.
		try (ChecksumInputStream in = new ChecksumInputStream(new ByteArrayInputStream(packed), new StreamDecoder(), bufferSize, crc, true))
		{
			return in.readAllBytes();
		}
	}

	@Test
	void inflatesStoredFixedAndDynamicBlocks() throws Exception
	{
		Random r = new Random(1);
		byte[] noise = new byte[70000];
		r.nextBytes(noise);
		byte[] small = "hello hello hello, deflate".getBytes(StandardCharsets.US_ASCII);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 3000; i++)
		{
			text.append("row ").append(i % 97).append(" value ").append(r.nextInt(50)).append('\n');
		}
		byte[] big = text.toString().getBytes(StandardCharsets.US_ASCII);

		// block type of the first block: 0 stored, 1 fixed, 2 dynamic
		Object[][] cases = {{noise, 0, 0}, {small, 9, 1}, {big, 9, 2}};
		// Level 0 stores the noise, and 70000 bytes exceed one stored block's 65535, so more than
		// one block is needed; level 9 gives the short text fixed codes and the long text dynamic
		// ones.
		for (Object[] c : cases)
		{
			byte[] data = (byte[]) c[0];
			byte[] packed = deflate(data, (Integer) c[1]);
			// Bit 0 of the first header byte is the final-block flag, and bits 1 and 2 hold the
			// block type.
			assertEquals((int) (Integer) c[2], (packed[0] >> 1) & 3);
			assertArrayEquals(data, inflate(packed, 4096, crc(data)));
			// A 7-byte buffer makes reads stop in the middle of blocks many times, so decoder
			// state must carry over between calls.
			assertArrayEquals(data, inflate(packed, 7, crc(data)));
		}
		// the one-argument form
		try (ChecksumInputStream in = new ChecksumInputStream(new ByteArrayInputStream(deflate(big, 6))))
		{
			// A zero-length read returns 0 without consuming input.
			assertEquals(0, in.read(new byte[1], 0, 0));
			assertArrayEquals(big, in.readAllBytes());
		}
	}

	@Test
	void inflatesDeflate64FromZip() throws Exception
	{
		// 300 random bytes, 40000 zeros, the 300 bytes again: matches longer than 258 (length code
		// 285 with 16 extra bits) and at distances above 32768 (distance code 30).
		byte[] zip = Files.readAllBytes(Path.of("src/test/resources/codec-deflate64.zip"));
		ByteBuffer h = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
		// The local file header is read little-endian: offset 8 is the method, 9 for Deflate64; 14
		// is the CRC; 18 and 22 are the compressed and uncompressed sizes; 26 and 28 are the name
		// and extra lengths.
		assertEquals(9, h.getShort(8));
		int crc = h.getInt(14);
		// The data starts after the 30-byte fixed header and the name and extra fields.
		int start = 30 + h.getShort(26) + h.getShort(28);
		byte[] packed = Arrays.copyOfRange(zip, start, start + h.getInt(18));
		byte[] data = inflate(packed, 64, crc);
		assertEquals(h.getInt(22), data.length);
		assertEquals(40600, data.length);
		assertArrayEquals(new byte[40000], Arrays.copyOfRange(data, 300, 40300));
		assertArrayEquals(Arrays.copyOfRange(data, 0, 300), Arrays.copyOfRange(data, 40300, 40600));

		// 7-Zip writes no match longer than 257, so length code 285 comes from a hand-built fixed
		// block: 'a', (285 + 16 bits: 60000, distance 1), 'b', (285: 10, distance code 31: 50000), end.
		long[][] bits = {{1, 1}, {1, 2}, {0x91, -8}, {0xC5, -8}, {59997, 16}, {0, -5}, {0x92, -8},
			{0xC5, -8}, {7, 16}, {31, -5}, {50000 - 49153, 14}, {0, -7}};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		long acc = 0;
		int n = 0;
		for (long[] b : bits)
		{
			// negative count: a Huffman code, sent from its highest bit
			long v = b[1] < 0 ? Long.reverse(b[0]) >>> (64 + b[1]) : b[0];
			// acc collects bits low bit first; each full byte is written and shifted out, leaving
			// fewer than 8 bits pending.
			acc |= v << n;
			for (n += Math.abs(b[1]); n >= 8; n -= 8, acc >>>= 8)
			{
				out.write((int) acc);
			}
		}
		// The last partial byte is written with zero high bits as padding.
		for (; n > 0; n -= 8, acc >>>= 8)
		{
			out.write((int) acc);
		}
		// 60012 is one 'a', 60000 copied bytes, one 'b' and 10 copied bytes; the last copy reaches
		// back 50000 bytes into the run of 'a's, so only index 60001 differs.
		byte[] expected = new byte[60012];
		Arrays.fill(expected, (byte) 'a');
		expected[60001] = 'b';
		// A 5-byte buffer makes the long matches come out over many reads.
		assertArrayEquals(expected, inflate(out.toByteArray(), 5, crc(expected)));
	}

	@Test
	void checksumAndTruncationErrors() throws Exception
	{
		byte[] data = "checksum checksum checksum".getBytes(StandardCharsets.US_ASCII);
		byte[] packed = deflate(data, 9);
		// The expected CRC is off by one, yet every byte is delivered; the mismatch only shows
		// when close throws a PemException with code 127.
		ChecksumInputStream in = new ChecksumInputStream(new ByteArrayInputStream(packed), new StreamDecoder(), 16, crc(data) + 1, true);
		assertArrayEquals(data, in.readAllBytes());
		assertEquals(127, assertThrows(PemException.class, in::close).getCode());

		// Dropping the last two bytes cuts the stream before its end; this and a three-byte input
		// that is no valid stream both fail with PemException.
		byte[] cut = Arrays.copyOf(packed, packed.length - 2);
		assertThrows(PemException.class, () -> inflate(cut, 16, 0));
		assertThrows(PemException.class, () -> inflate(new byte[] {(byte) 0x07, 0, 0}, 16, 0));
	}

	/** LZMA's range encoder, the reference side for the decoder. */
	private static class RangeEncoder
	{
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		long low = 0;
		/**
		 * range -1 is 0xFFFFFFFF as unsigned, the full interval; with cacheSize 1, the first byte
		 * written is the initial cache value.
		 */
		int range = -1;
		int cacheSize = 1;
		int cache = 0;

		void encodeBit(short[] probs, int index, int bit)
		{
			int prob = probs[index];
			// Probabilities are 11-bit: prob out of 2048 is the chance of a 0, and bound splits
			// range in that ratio. A 0 keeps the lower part and raises prob by 1/32 of its gap to
			// 2048; a 1 takes the upper part and lowers prob by 1/32.
			int bound = (range >>> 11) * prob;
			if (bit == 0)
			{
				range = bound;
				probs[index] = (short) (prob + ((2048 - prob) >>> 5));
			}
			else
			{
				low += bound & 0xFFFFFFFFL;
				range -= bound;
				probs[index] = (short) (prob - (prob >>> 5));
			}
			// Once range's top byte is zero, range is scaled up by one byte and low's top byte
			// moves out.
			if ((range & 0xFF000000) == 0)
			{
				range <<= 8;
				shiftLow();
			}
		}

		void shiftLow()
		{
			// A carry into bit 32 must be added to the held cache byte and to every pending 0xFF
			// byte, turning those into 0x00. A top byte below 0xFF can no longer be changed by a
			// carry, so the held bytes are written; otherwise the 0xFF byte is only counted as
			// pending.
			int high = (int) (low >>> 32);
			if (high != 0 || low < 0xFF000000L)
			{
				int temp = cache;
				do
				{
					out.write(temp + high);
					temp = 0xFF;
				}
				while (--cacheSize != 0);
				cache = ((int) low) >>> 24;
			}
			cacheSize++;
			low = (low & 0xFFFFFF) << 8;
		}

		void tree(short[] probs, int offset, int numBits, int symbol, boolean reverse)
		{
			int m = 1;
			for (int i = 0; i < numBits; i++)
			{
				// Forward trees send bits from the highest, reverse trees from the lowest. m walks
				// the tree from node 1, so a 4-bit tree uses indexes 1 to 15 past offset, which is
				// 21 to 35 in the 40-entry shared array.
				int bit = reverse ? (symbol >> i) & 1 : (symbol >> (numBits - 1 - i)) & 1;
				encodeBit(probs, offset + m, bit);
				m = (m << 1) | bit;
			}
		}

		byte[] finish()
		{
			// Five shifts flush low's four bytes together with the held cache byte.
			for (int i = 0; i < 5; i++)
			{
				shiftLow();
			}
			return out.toByteArray();
		}
	}

	@Test
	void decodesRangeCodedBitTrees() throws Exception
	{
		int[] forward = new int[200];
		int[] reverse = new int[200];
		int[] shared = new int[200];
		Random r = new Random(5);
		short[] pf = new short[16], pr = new short[16], ps = new short[40];
		RangeDecoder.initProbabilities(pf);
		RangeDecoder.initProbabilities(pr);
		RangeDecoder.initProbabilities(ps);
		// Three symbol streams are interleaved in one encoding, each with its own probabilities,
		// and they are decoded below in the same order.
		RangeEncoder enc = new RangeEncoder();
		for (int i = 0; i < forward.length; i++)
		{
			// skewed symbols so the probabilities move far from 1024
			forward[i] = r.nextInt(4) == 0 ? r.nextInt(16) : 3;
			reverse[i] = r.nextInt(8);
			shared[i] = r.nextInt(3) == 0 ? 9 : 0;
			enc.tree(pf, 0, 4, forward[i], false);
			enc.tree(pr, 0, 3, reverse[i], true);
			// The shared case places a 4-bit reverse tree at offset 20 in a 40-entry array; the
			// static decodeBitsAt reads it from a freshly initialised array at the same offset.
			enc.tree(ps, 20, 4, shared[i], true);
		}
		RangeDecoder dec = new RangeDecoder(new ByteArrayInputStream(enc.finish()));
		BitTreeDecoder f = new BitTreeDecoder(4);
		BitTreeDecoder rv = new BitTreeDecoder(3);
		// reset gives the decoders' probabilities the same starting state that pf and pr had
		// before encoding.
		f.reset();
		rv.reset();
		short[] probs = new short[40];
		RangeDecoder.initProbabilities(probs);
		for (int i = 0; i < forward.length; i++)
		{
			assertEquals(forward[i], f.decode(dec));
			assertEquals(reverse[i], rv.decodeReverse(dec));
			assertEquals(shared[i], BitTreeDecoder.decodeBitsAt(probs, 20, dec, 4));
		}
	}
}
