/*
 * Computes HmacSHA224 with the JDK's default provider over the given key.
 */
package ObneDor;

/**
 * HmacSHA224 (the JDK's Mac).
 */
class HmacSha224 extends HmacAlgorithm
{
	HmacSha224(byte[] key) throws CryptoException
	{
		super("HmacSHA224", null, key);
	}
}
