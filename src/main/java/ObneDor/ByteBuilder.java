package ObneDor;

/**
 * 
 * This class writes fields into a growable byte array.
 */
public class ByteBuilder
{
	protected byte[] buffer = EmptyBytes.BYTES;
	protected int length = 0;
	protected int position = 0;

    protected static SharedHelper s_shared = null;	
	
	/**
	 * A failure in HelperFactory.create is swallowed, and s_shared stays null.
	 */
	static
	{
		 s_shared = null;
		 
		 try
	      {
	        s_shared = HelperFactory.create();
	      }
	      catch (Exception e)
	      {
	      }
	}
	
  /**
   * Joins two bytes into a big-endian unsigned 16-bit value. For example, 0x01 and 0xFF give 511.
   */
  public static int toUnsignedShort(byte signedByte1, byte signedByte2)
  {
    int unsignedByte1 = ((int)signedByte1) & 0x000000FF;
    int unsignedByte2 = ((int)signedByte2) & 0x000000FF;
    return (unsignedByte1 << 8) | unsignedByte2;
  }

	/**
	 * Constructor.
	 * @param hasHeader True to reserve a 4-byte header at the start of the buffer
	 */
	ByteBuilder(boolean hasHeader)
	{
		if (hasHeader)
		{
			// Four zero bytes hold the place of the header until writeHeaderLength fills them.
			// getPayloadLength assumes they are there.
			write(new byte[4]);
		}
		else
		{
			buffer = EmptyBytes.BYTES;
		}
	}

	/**
	 * A builder without a header.
	 */
	public ByteBuilder()
	{
		this(false);
	}

	/**
	 * True when data is a prefix of (or equal to) bytes.
	 */
	public static boolean startsWith(byte[] bytes, byte[] data)
	{
		return data.length <= bytes.length && java.util.Arrays.equals(bytes, 0, data.length, data, 0, data.length);
	}

	/**
	 * True when suffix is exactly the trailer marker.
	 */
	public static boolean matchesTrailer(byte[] suffix, byte[] marker)
	{
		return java.util.Arrays.equals(suffix, marker);
	}

	/**
	 * The number of bytes written.
	 */
	public int length()
	{
		return length;
	}

	public int size()
	{
		return length;
	}

	/**
	 * Keeps the first newLength bytes; later writes go after them. The buffer is cut to that size,
	 * as ensureCapacity expects a buffer no larger than the data.
	 */
	public void setLength(int newLength)
	{
		buffer = Base64Util.copyRange(buffer, 0, newLength);
		length = newLength;
		position = newLength;
	}

	public void clear()
	{
		setLength(0);
	}

	public void append(byte[] bytes)
	{
		write(bytes);
	}

	/**
	 * Appends bytes[start] up to (not including) bytes[end].
	 */
	public void append(byte[] bytes, int start, int end)
	{
		appendRange(bytes, start, end);
	}

	public void appendRange(byte[] bytes, int start, int end)
	{
		write(bytes, start, end - start);
	}

	/**
	 * A copy of the written bytes from index from up to (not including) index to.
	 */
	public byte[] copyRange(int from, int to)
	{
		return Base64Util.copyRange(buffer, from, to);
	}

	/**
	 * A copy of the written bytes from index from to the end.
	 */
	public byte[] copyFrom(int from)
	{
		return copyRange(from, length);
	}

	public byte[] toBytes()
	{
		return toByteArray();
	}

	/**
	 * Removes the bytes from index from up to (not including) index to, moving the rest forward.
	 */
	public void remove(int from, int to)
	{
		System.arraycopy(buffer, to, buffer, from, length - to);
		setLength(length - (to - from));
	}

	/**
	 * Get the current buffer.<p>
	 * The buffer contains the header (if any) and the data.  However, the buffer
	 * may be larger than the current data size.
	 */
	public byte[] getBuffer()
	{
		return buffer;
	}

	/**
	 * Return the number of bytes written after the 4-byte header.
	 */
	public int getPayloadLength()
	{
		// Without a header this is 4 less than the bytes written, and it is negative below 4
		// bytes.
		return length - 4;
	}

	/**
	 * Returns the written bytes, copying them if the buffer is larger than the data.
	 */
	public byte[] toByteArray()
	{
		if (length == buffer.length)
		{
			return buffer;
		}
		return Base64Util.copyRange(buffer, 0, length);
	}

	/**
	 * Writes a 0x10 tag byte and the 3-byte length of the buffer into the first four bytes.
	 */
	public void writeHeaderLength() throws PemException
	{
		byte b = 0x10;
		// The size comes from buffer.length, and only its low 24 bits are kept. For example, 300
		// gives 0x10, 0x00, 0x01, 0x2C. The buffer must already hold at least 4 bytes.
		byte[] headerBytes = new byte[]{b, (byte)((buffer.length & 0xff0000) >> 16), (byte)((buffer.length & 0xff00) >> 8), (byte)(buffer.length & 0xff)};
		for (int i=0;i<4;i++)
		{
			buffer[i] = headerBytes[i];
		}
	}

	/**
	 * Ensure adequate capacity, increasing space if needed.
	 */
	protected void ensureCapacity(int requiredSlack)
	{
		// The buffer grows to exactly the needed size with no headroom, so every write that
		// overflows copies the whole buffer.
		int over = length + requiredSlack - buffer.length;
		if (over > 0)
		{
			byte[] newBuffer = new byte[length + over];
			System.arraycopy(buffer, 0, newBuffer, 0, length);
			buffer = newBuffer;
		}
	}

	/**
	 * Write a byte array to the stream.
	 */
	public void write(byte[] bytes)
	{
		write(bytes, 0, bytes.length);
	}

	/**
	 * Write bytes from a range.
	 */
	public void write(byte[] range, int offset, int length)
	{
		ensureCapacity(length);
		System.arraycopy(range, offset, buffer, position, length);
		position += length;
		this.length += length;
	}

  public void writeString(String data)
  {
    byte[] bytes = Base64Util.toBytes(data);
    ensureCapacity(bytes.length);
    write(bytes);
  }

  public void writePaddedString(String data, int size, String name) throws PemException
  {
    // The size counts characters. A longer value throws code 202, and a shorter one is padded with
    // trailing spaces.
    if (data.length() > size)
    {
      throw new PemException(202, name + " is too long.  Must be no larger than " + size + " characters.");
    }
    while(data.length() < size)
    {
      data = data + " ";
    }
    writeString(data);
  }

  public void writePaddedNumber(long num, int count, String name) throws PemException
  {
    // Pads with leading zeros. For example, 42 with count 5 gives "00042".
    String ss = "" + num;
    if (ss.length() > count)
    {
      throw new PemException(202, name + " value is too large.");
    }
    while(ss.length() < count)
    {
      ss = "0" + ss;
    }
    writeString(ss);
  }

  public void writeByte(int x)
  {
    writeRawByte((byte)x);
  }

	/**
	 * Write a single byte.
	 */
	public void writeRawByte(byte value)
	{
		ensureCapacity(1);
		buffer[position++] = value;
		length++;
	}
}
