package ObneDor;

/**
 * Stand-in for the context a query tree is prepared in.
 */
public interface ExecutionContext
{
}
