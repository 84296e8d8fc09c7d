package ObneDor;

/**
 * The error of wrong action inputs.
 * Thrown when an action's inputs are wrong: missing, mismatched or not one of the allowed values.
 */
public class ParameterException extends ConfigException {
    public ParameterException(String message) {
        super("Parameter", message);
    }
}
