/*
 * Computes HmacSHA512 with the JDK's default provider over the given key.
 */
package ObneDor;

/**
 * HmacSHA512 (the JDK's Mac).
 */
class HmacSha512 extends HmacAlgorithm
{
	HmacSha512(byte[] key) throws CryptoException
	{
		super("HmacSHA512", null, key);
	}
}
