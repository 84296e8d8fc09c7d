/*
 * Always carries code "500", and handlers of ConfigException also catch it; only the message
 * varies.
 */
package ObneDor;

/**
 * The error of a timed-out form digest.
 * Thrown when the server says the form digest ("security validation") of a write has timed out.
 */
public class SessionTimeoutException extends ConfigException {
    public SessionTimeoutException(String message) {
        super("500", message);
    }
}
