package ObneDor;

/**
 * The handler a session context hands its requests to.
 */
public interface ContextHandler
{
}
