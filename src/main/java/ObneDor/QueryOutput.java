package ObneDor;

/**
 * The rows a node produced.
 */
public interface QueryOutput extends ObjectList
{
}
