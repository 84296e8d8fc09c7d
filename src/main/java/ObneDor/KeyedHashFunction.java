/*
 * Declares a keyed hash through calls that start it, feed data, reset and fetch the digest, all
 * but getDigest able to throw CryptoException.
 */
package ObneDor;

/**
 * A keyed hash chosen by name.
 */
public interface KeyedHashFunction
{
	void initHmac(String method, byte[] key) throws CryptoException;

	void processData(byte[] data, boolean flush) throws CryptoException;

	void reset() throws CryptoException;

	byte[] getDigest();
}
