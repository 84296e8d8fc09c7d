package ObneDor;

// ----------------------------------------------------------------------

/**
 * DriverException is an exception class for internal errors.
 * 
 */
// ----------------------------------------------------------------------

public class DriverException extends CodedException {
    /**
     * The base always gets "" as its first argument; only message varies.
     */
    public DriverException(String message) {
        super("", message);
    }
}
