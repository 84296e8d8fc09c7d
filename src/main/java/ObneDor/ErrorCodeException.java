/*
 * Passes the code and message to PemException unchanged, and adds a helper that turns any
 * throwable into a short text.
 */
package ObneDor;

/**
 * The coded error of the bit reader and the virtual file header: an unchecked
 * exception with a numeric code.
 */
public class ErrorCodeException extends PemException
{
	public ErrorCodeException(int code, String message)
	{
		super(code, message);
	}

	/**
	 * Describes a caught exception for an error text: its message, or its class name if it has none.
	 */
	public static String describe(Throwable e)
	{
		// For example, a NullPointerException without a message becomes
		// java.lang.NullPointerException.
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
	}
}
