/*
 * Wraps java.util.zip.CRC32 behind the ChecksumCalculator interface.
 */
package ObneDor;

import java.util.zip.CRC32;

/**
 * The CRC-32 checksum (the polynomial of zip and gzip).
 */
class Crc32Calculator implements ChecksumCalculator
{
	private final CRC32 crc = new CRC32();

	public void update(byte[] buf, int off, int len)
	{
		crc.update(buf, off, len);
	}

	public int getValue()
	{
		// The cast keeps the low 32 bits, so checksums above 0x7FFFFFFF come back negative.
		return (int) crc.getValue();
	}
}
