/*
 * Holds an immutable id that names a request.
 */
package ObneDor;

/**
 * The request a result belongs to, named by an id in the logs.
 */
public class RequestContext
{
    private final String id;

    public RequestContext(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }
}
