package ObneDor;

/**
 * An action with a description.
 * An action that describes its inputs and outputs and checks its inputs before it runs.
 */
public interface Operation {
    String describe();

    /** Checks the inputs (ParameterException when one is wrong), then runs the action. */
    void validate(ClientContext context) throws ConfigException;
}
