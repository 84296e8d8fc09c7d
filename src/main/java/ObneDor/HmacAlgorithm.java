/*
 * Wraps one javax.crypto.Mac with a fixed key. init keys a fresh message, update feeds it data,
 * and doFinal closes it and stores the tag that getMac returns.
 */
package ObneDor;

import java.security.GeneralSecurityException;
import java.security.Provider;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * One HMAC algorithm over a javax.crypto.Mac: the JDK's, or a given provider's.
 */
abstract class HmacAlgorithm
{
	private final Mac mac;
	private final byte[] key;
	/**
	 * Until the first doFinal, getMac returns this empty array.
	 */
	private byte[] result = EmptyBytes.EMPTY;

	protected HmacAlgorithm(String name, Provider provider, byte[] key) throws CryptoException
	{
		try
		{
			// With no provider given, Mac.getInstance uses the first installed provider that
			// supports the name.
			this.mac = provider == null ? Mac.getInstance(name) : Mac.getInstance(name, provider);
		}
		catch (GeneralSecurityException e)
		{
			throw new CryptoException("Keyed hash algorithm " + name + " is not available.", e);
		}
		// The key is copied, so the caller cannot change it after construction.
		this.key = key.clone();
	}

	/**
	 * Starts a new MAC with the key.
	 */
	public void init() throws CryptoException
	{
		try
		{
			// Drops a message in progress first: the JDK's Mac would hash a long key into it.
			mac.reset();
			// init must run before update; SecretKeySpec rejects an empty key with
			// IllegalArgumentException, which is also turned into a CryptoException.
			mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
		}
		catch (GeneralSecurityException | IllegalArgumentException e)
		{
			throw new CryptoException("Invalid key: " + e.getMessage(), e);
		}
	}

	/**
	 * Adds data[off, off + len) to the MAC (HmacComputer passes no output array).
	 */
	public void update(byte[] data, int off, int len, byte[] out, int outOff)
	{
		mac.update(data, off, len);
	}

	/**
	 * Adds the last data and computes the MAC (getMac), ready for the next message.
	 */
	public void doFinal(byte[] data, int off, int len)
	{
		mac.update(data, off, len);
		result = mac.doFinal();
	}

	public byte[] getMac()
	{
		// Returns the stored array itself, not a copy.
		return result;
	}
}
