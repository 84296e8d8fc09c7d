/*
 * Signals a keyed-hash failure, with or without an underlying cause.
 */
package ObneDor;

/**
 * The error of the keyed hash classes.
 */
public class CryptoException extends Exception
{
	public CryptoException(String message)
	{
		super(message);
	}

	public CryptoException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
