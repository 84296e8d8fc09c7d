package ObneDor;

/**
 * The context a query tree is prepared in.
 */
public interface ExecutionContext
{
}
