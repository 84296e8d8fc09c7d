/*
 * Computes HmacSHA384 with the JDK's default provider over the given key.
 */
package ObneDor;

/**
 * HmacSHA384 (the JDK's Mac).
 */
class HmacSha384 extends HmacAlgorithm
{
	HmacSha384(byte[] key) throws CryptoException
	{
		super("HmacSHA384", null, key);
	}
}
