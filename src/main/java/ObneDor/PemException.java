package ObneDor;

/**
 * The codec error: an unchecked exception that carries a numeric error code
 * (for example 127 for a bad checksum, 202 for a field that is too long, 10000 for bad PEM data).
 */
public class PemException extends RuntimeException
{
	private final int code;

	public PemException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
