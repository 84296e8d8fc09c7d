/*
 * Computes HmacMD5 with the JDK's default provider over the given key.
 */
package ObneDor;

/**
 * HmacMD5 (the JDK's Mac).
 */
class HmacMd5 extends HmacAlgorithm
{
	HmacMd5(byte[] key) throws CryptoException
	{
		super("HmacMD5", null, key);
	}
}
