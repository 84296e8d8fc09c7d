/*
 * Carries an error code and a user-facing message; the second constructor also keeps the
 * underlying cause.
 */
package ObneDor;

/**
 * The provider's error: an operation's failure with a code (an HTTP status, "500",
 * or the name of the part that failed) and the text shown to the user.
 */
public class ConfigException extends CodedException
{
    public ConfigException(String code, String message)
    {
        super(code, message);
    }

    public ConfigException(String code, String message, Throwable cause)
    {
        super(code, message);
        // CodedException takes no cause here, so the cause is attached afterwards with initCause.
        initCause(cause);
    }
}
