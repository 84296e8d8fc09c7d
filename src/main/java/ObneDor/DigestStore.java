/*
 * Accumulates data into one SHA-256 digest that reset empties.
 */
package ObneDor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The running SHA-256 digest of the data a signing run has seen.
 */
class DigestStore
{
	private final MessageDigest digest;

	DigestStore()
	{
		try
		{
			digest = MessageDigest.getInstance("SHA-256");
		}
		catch (NoSuchAlgorithmException e)
		{
			// Every Java platform has SHA-256, so the checked exception is wrapped as unchecked.
			throw new IllegalStateException(e);
		}
	}

	public void update(byte[] data)
	{
		digest.update(data);
	}

	public void reset()
	{
		digest.reset();
	}
}
