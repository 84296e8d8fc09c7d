/*
 * Thin ByteBuilder wrapper in which each method hands its arguments unchanged to a single
 * ByteBuilder writer.
 */
package ObneDor;

/**
 * The writer of fixed-width header fields: text padded with spaces, numbers padded
 * with zeros, both failing with code 202 when too long.
 */
class HeaderWriter extends ByteBuilder
{
	/**
	 * Writes text through writeString with no padding; only writeField and writeNumber enforce a
	 * fixed width.
	 */
	public void write(String text)
	{
		writeString(text);
	}

	public void writeField(String value, int width, String name) throws PemException
	{
		writePaddedString(value, width, name);
	}

	public void writeNumber(long value, int width, String name) throws PemException
	{
		writePaddedNumber(value, width, name);
	}

	public void writeBytes(byte[] bytes)
	{
		write(bytes);
	}
}
