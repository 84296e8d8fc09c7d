/*
 * A checked exception that keeps an error code beside its message, so callers can rethrow or
 * report both.
 */
package ObneDor;

/**
 * An exception that carries an error code next to its message.
 */
public class CodedException extends Exception
{
    private final String code;

    public CodedException(String code, String message)
    {
        super(message);
        this.code = code;
    }

    public String getCode()
    {
        return code;
    }
}
