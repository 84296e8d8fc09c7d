/*
 * Computes HmacSHA1 with the JDK's default provider over the given key.
 */
package ObneDor;

/**
 * HmacSHA1 (the JDK's Mac).
 */
class HmacSha1 extends HmacAlgorithm
{
	HmacSha1(byte[] key) throws CryptoException
	{
		super("HmacSHA1", null, key);
	}
}
