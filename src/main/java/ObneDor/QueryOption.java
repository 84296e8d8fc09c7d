package ObneDor;

/**
 * Stand-in for the keys of query-wide options in a ProjectContext.
 */
public enum QueryOption
{
    Offset
}
