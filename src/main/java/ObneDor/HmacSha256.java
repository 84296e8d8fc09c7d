/*
 * Computes HmacSHA256 with the JDK's default provider over the given key.
 */
package ObneDor;

/**
 * HmacSHA256 (the JDK's Mac).
 */
class HmacSha256 extends HmacAlgorithm
{
	HmacSha256(byte[] key) throws CryptoException
	{
		super("HmacSHA256", null, key);
	}
}
