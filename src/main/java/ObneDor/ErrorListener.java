package ObneDor;

/**
 * Receives error notifications from a component.
 */
public interface ErrorListener {
    /**
     * Called when an error has occurred.
     * @param errorCode The numerical code of the error.
     * @param description A description of the error.
     */
    void reportError(int errorCode, String description);
}
