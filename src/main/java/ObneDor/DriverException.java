package ObneDor;

// ----------------------------------------------------------------------

/**
 * DriverException is an exception class for internal errors.
 * 
 */
// ----------------------------------------------------------------------

public class DriverException extends CodedException {
    /**
     * The base always gets "" as its first argument; only instanceProperty varies.
     */
    public DriverException(String instanceProperty) {
        super("", instanceProperty);
    }
}
