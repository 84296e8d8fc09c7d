package ObneDor;

/**
 * Stand-in for the handler a session context hands its requests to.
 */
public interface ContextHandler
{
}
