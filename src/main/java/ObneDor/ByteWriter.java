/*
 * wrapWithTag nests everything written so far, so a record is built inside out: write the content,
 * then wrap it. readTagged is the static reverse, giving offsets into the source rather than
 * copies.
 */
package ObneDor;

/**
 * The writer of tagged (tag, length, content) records: a ByteBuilder that can wrap
 * what it holds in a tag with a DER-style length (one byte below 128, else 0x81-0x84 and the
 * length's bytes).
 */
class ByteWriter extends ByteBuilder
{
	/**
	 * Replaces the content by tag, length and the content.
	 */
	public void wrapWithTag(int tag)
	{
		byte[] content = toBytes();
		clear();
		writeByte(tag);
		int len = content.length;
		if (len < 0x80)
		{
			writeByte(len);
		}
		else
		{
			// n counts the length bytes: a length of 200 is written as 0x81 0xC8, and a length of
			// 300 as 0x82 0x01 0x2C.
			int n = len > 0xFFFFFF ? 4 : len > 0xFFFF ? 3 : len > 0xFF ? 2 : 1;
			writeByte(0x80 | n);
			for (int i = n - 1; i >= 0; i--)
			{
				writeByte(len >> (8 * i));
			}
		}
		write(content);
	}

	/**
	 * Reads the tag and length of a record at offset.
	 * @return {tag, content start, content end}, or null when src does not hold the whole record
	 */
	static int[] readTagged(byte[] src, int offset)
	{
		if (offset + 2 > src.length)
		{
			return null;
		}
		int tag = src[offset] & 0xFF;
		int len = src[offset + 1] & 0xFF;
		int start = offset + 2;
		if (len >= 0x80)
		{
			int n = len & 0x7F;
			if (n == 0 || n > 4 || start + n > src.length)
			{
				return null;
			}
			len = 0;
			for (int i = 0; i < n; i++)
			{
				len = (len << 8) | (src[start++] & 0xFF);
			}
		}
		// Four length bytes whose top bit is set read as a negative int and are rejected here, as
		// is a record running past src.
		if (len < 0 || start + len > src.length)
		{
			return null;
		}
		return new int[] {tag, start, start + len};
	}
}
