/*
 * update folds a slice of bytes into the running value; getValue reads it at any time.
 */
package ObneDor;

/**
 * A running checksum over the bytes a stream returns.
 */
interface ChecksumCalculator
{
	void update(byte[] buf, int off, int len);

	int getValue();
}
