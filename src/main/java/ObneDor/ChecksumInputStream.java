package ObneDor;

import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * This input stream provides a wrapper over an underlying input stream by decoding the data
 * as it is read, optionally verifying a checksum before closing the stream.
 * <p>
 * To correctly verify the checksum, it is important for the caller to call the read() method
 * until it returns -1 (indicating that all of the bytes have been read) before closing the
 * stream.  Otherwise, the checksum may not match.
 */
public class ChecksumInputStream extends InputStream implements PositionTrackable
{
	/**
	 * Underlying source of input data
	 */
	protected InputStream source;
	protected StreamDecoder decoder;
	protected boolean closed;
	protected byte[] inputBuffer;
	protected int bytesInBuffer;
	protected long position = 0;
	
	/**
	 * Checksum to check against
	 */
	protected ChecksumCalculator checksum = null;
	
	/**
	 * Expected checksum
	 */
	int expectedChecksum = 0;

	/**
	 * A single buffer is shared by every read() call on this instance.
	 */
	private byte[] m_singleByte = new byte[1];
	
	/**
	 * Whether to close the underlying input stream when this one is closed
	 */
	protected boolean closeUnderlying = false;
	
	public void setCloseUnderlying(boolean value)
	{
		closeUnderlying = value;
	}
	
	public ChecksumInputStream(InputStream source)
	{
		this.source = source;
		this.decoder = new StreamDecoder();
		
		bytesInBuffer = 0;
		inputBuffer = new byte[4096];
		closed = false;
	}
	
	public ChecksumInputStream(InputStream source, StreamDecoder decoder, int bufferSize)
	{
		this.source = source;
		this.decoder = decoder;
		
		bytesInBuffer = 0;
		inputBuffer = new byte[bufferSize];
		expectedChecksum = 0;
		closed = false;
	}
	
	/**
	 * A checksum is computed only when hasChecksum is true. An expected value of 0 still disables
	 * the check in close.
	 */
	public ChecksumInputStream(InputStream source, StreamDecoder decoder, int bufferSize, int expectedChecksum, boolean hasChecksum)
	{
		this.source = source;
		this.decoder = decoder;
		
		bytesInBuffer = 0;
		inputBuffer = new byte[bufferSize];
		if (hasChecksum)
		{
			checksum = new Crc32Calculator();
			this.expectedChecksum = expectedChecksum;
		}
		closed = false;
	}
	
	public boolean isClosed()
	{
		return closed;
	}
	
	/**
	 * Determines how many bytes can be read before blocking.
	 */
	@Override
	public int available() throws IOException
	{
		if (closed)
			throw new IOException("Input stream was already closed.");
		// This returns 1 whenever the decoder is not finished. It is not a byte count.
		if (decoder.isFinished())
			return 0;
		else
			return 1;
	}
	/**
	 * Closes the stream.
	 */
	@Override
	public void close() throws IOException
	{
		if (closed)
		{
			return;
		}
		// On a mismatch the exception is thrown before closed is set, so the stream stays open and
		// a later close repeats the check.
		if ((expectedChecksum != 0) && (checksum != null))
		{
			if (expectedChecksum != checksum.getValue())
			{
				throw new PemException(127, "The CRC checksum is incorrect.");
			}
		}
		if (decoder.isFinished())
		{
			finishStream();
		}
		if (closeUnderlying)
		{
			source.close();
		}
		closed = true;
	}
	
	/**
	 * Fills the buffer with bytes from the input stream, decoding if needed.
	 */
	protected int fillBuffer() throws IOException
	{
		bytesInBuffer = source.read(inputBuffer, 0, inputBuffer.length);
		position += Math.max(bytesInBuffer, 0);
		if ((eofSeen) && (bytesInBuffer <= 0))
		{
			return 0;
		}
		// A negative read means end of source. The decoder is told to finish so it can release
		// what it still holds.
		if (bytesInBuffer < 0)
		{
			decoder.finish();
		}
		else if (bytesInBuffer > -1)
		{
			decoder.feed(inputBuffer, 0, bytesInBuffer);
		}
		return bytesInBuffer;
	}
	
	/**
	 * Reads one byte from the underlying input stream.
	 */
	@Override
	public int read() throws IOException
	{
		int size = read(m_singleByte, 0, 1);
		if (size > 0)
		{
			return m_singleByte[0] & 0xff;
		}
		return -1;
	}
	
	/**
	 * Read a set of bytes from the stream.  This method decodes as needed and
	 * reads the proper number of bytes from the underlying stream.
	 */
	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException
	{
		int bytesRead = 0;
		if (closed)
			throw new IOException("Input stream was already closed.");
		if ((offset < 0) || ((offset+count) > buffer.length))
			throw new ArrayIndexOutOfBoundsException("Array index out of bounds.");
		if (count == 0)
			return 0;
	        
		do
		{
			// Each pass decodes what is buffered. If nothing comes out, it refills from the source
			// and tries again until bytes arrive, the decoder finishes, or an error is raised.
			bytesRead = decoder.decode(buffer, offset, count);
			if (checksum != null)
			{
				checksum.update(buffer, offset, bytesRead);
			}
			if (bytesRead > 0)
			{
				return bytesRead;
			}
			if (decoder.isFinished())
			{
				return -1;
			}
			if (!decoder.canRefill())
			{
				// A decoder that has no output but cannot accept more input is reported as
				// internal error 199.
				throw new PemException(199, "Internal error.");
			}
			try
			{
				// With allowEmpty, an empty refill returns 0 instead of looping. read() then
				// treats that 0 as end of stream (-1).
				if ((fillBuffer() == 0) && (allowEmpty))
				{
					return 0;
				}
			}
			catch (PemException e)
			{
				if (bytesRead > 0)
				{
					return bytesRead;
				}
				throw e;
			}
		} while (true);
	}

	/**
	 * Skip bytes on the input stream.
	 */
	@Override
	public long skip(long n) throws IOException
	{
		long originalN = n;
		byte[] buf = new byte[1000];
		while (true)
		{
			// Reads chunks of at most 1000 bytes and returns the count actually skipped. For
			// example, n = 2500 with the stream ending after 1800 returns 1800.
			int size = read(buf, 0, (int)((n > 1000) ? 1000 : n));
			if (size <= 0)
			{
				break;
			}
			n -= size;
			if (n == 0)
			{
				return originalN;
			}
		}
		return originalN - n;
	}
	
	/**
	 * Gets the position.
	 */
	@Override
	public long getPosition()
	{
		return position;
	}

	private boolean allowEmpty = false;
	public void setAllowEmpty(boolean value)
	{
		allowEmpty = value;
	}
	private boolean eofSeen = false;
	
	/**
	 * Reads four bytes, then converts to an int in little-endian form.
	 */
	protected int readInt32() throws IOException
	{
		// Reads directly from the source, bypassing the decoder, and advances position once per
		// byte. A source that ends early throws.
		byte[] bytes = new byte[4];
		for (int i=0;i<4;i++)
		{
			int b = source.read();
			position++;
			if (b == -1)
			{
				throw new IOException("Could not read from underlying input stream.");
			}
			bytes[i] = (byte)b;
		}
		return readLittleEndian(bytes, 0, 4);
	}

	/**
	 * Reads length bytes from bytes, starting at offset, and converts to an int,
	 * using little-endian methods.  Note: the number of bytes read must fit into
	 * an int, i.e. 4 bytes max.
	 */
	protected int readLittleEndian(byte[] bytes, int offset, int length) throws IOException
	{
		int result = 0;
		// Works from the highest byte down. For example, the bytes 01 02 00 00 give 513.
		for (int i=length-1;i>=0;i--)
		{
			result = (result << 8) + ((int)bytes[offset + i] & 0x00ff);
		}
		return result;
	}
	
	/**
	 * Hook for subclasses, called on close once the decoder is finished.
	 */
	protected void finishStream() throws IOException
	{
	}
	
	/**
	 * Reads a one-byte header.
	 */
	protected void readHeader() throws IOException
	{
		// The header byte is discarded. position advances only when a byte was actually read.
		int b = source.read();
		if (b == -1)
		{
			throw new PemException(102, "The header is invalid.");
		}
      
		position++;
	}

	/**
	 * Reads the footer.
	 */
	protected byte[] readFooter(int length) throws PemException
	{
		byte[] bytes = new byte[length];
		int i = 0;

		// first take the bytes the decoder has already buffered
		byte[] decoderBytes = decoder.readBytes(bytes.length);
		System.arraycopy(decoderBytes, 0, bytes, 0, decoderBytes.length);
		i = decoderBytes.length;
		
		try
		{
			// The remaining footer bytes come straight from the source. An early end or any
			// IOException is reported as code 127.
			while (i < bytes.length)
			{
				int b = source.read();
				position++;
				if (b == -1)
				{
					throw new PemException(127, "The footer is truncated or absent.");
				}
				bytes[i++] = (byte)b;
			}
		}
		catch (IOException e)
		{
			throw new PemException(127, "The footer is truncated or absent.");
		}
		return bytes;
	}

}
