/*
 * Holds the outcome of one executed query request: the request it came from, an integer status and
 * any recorded exception.
 */
package ObneDor;

/**
 * Contains the result for a single executed query request.
 * 
 */
class ExecutionResult
{
    private QueryRequest source;
    private int status;
    private Exception error;

    public ExecutionResult(QueryRequest source)
    {
        this.source = source;
        // Status starts at 0 and error stays null until setStatus or setError is called.
        status = 0;
    }

    public void setStatus(int value)
    {
        status = value;
    }

    public void setError(Exception value)
    {
        error = value;
    }

    public int getStatus()
    {
        return status;
    }

    public Exception getError()
    {
        return error;
    }
}
