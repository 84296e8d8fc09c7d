/*
 * Computes HMAC-RIPEMD160 through a single shared BouncyCastleProvider instance.
 */
package ObneDor;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * HMAC-RIPEMD160 (RFC 2286), which the JDK lacks: BouncyCastle's Mac.
 */
class HmacRipemd160 extends HmacAlgorithm
{
	/**
	 * The provider is passed straight to Mac.getInstance, so it never has to be registered
	 * globally.
	 */
	private static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();

	HmacRipemd160(byte[] key) throws CryptoException
	{
		super("HMACRIPEMD160", PROVIDER, key);
	}
}
