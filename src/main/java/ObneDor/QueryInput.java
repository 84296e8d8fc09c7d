package ObneDor;

/**
 * Stand-in for the rows a node evaluates or executes over.
 */
public interface QueryInput extends ObjectList
{
}
