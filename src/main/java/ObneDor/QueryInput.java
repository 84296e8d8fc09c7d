package ObneDor;

/**
 * The rows a node evaluates or executes over.
 */
public interface QueryInput extends ObjectList
{
}
