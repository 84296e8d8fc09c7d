package ObneDor;

/**
 * What takes the result rows of a request an operation sent.
 */
public interface OperationInfo
{
    /** Takes one result row. */
    void finish(RequestParams row) throws ConfigException;

    /** Clears what the operation kept from an earlier run. */
    default void reset(RequestParams params) throws ConfigException
    {
    }
}
