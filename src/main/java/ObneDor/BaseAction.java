/*
 * Subclasses implement only execute. run stores the context in the field first, so helpers called
 * during execute can reach it without a parameter.
 */
package ObneDor;

/**
 * The base of the actions.
 * Base of the actions that run on a ClientContext: run keeps the context and calls execute, which
 * reads the action's inputs from the context and sets its outputs there.
 */
public abstract class BaseAction {
    protected ClientContext context;

    protected abstract void execute(ClientContext context) throws ConfigException;

    public void run(ClientContext context) throws ConfigException {
        this.context = context;
        execute(context);
    }
}
