package ObneDor;

/**
 * Stand-in for the rows a node produced.
 */
public interface QueryOutput extends ObjectList
{
}
