/*
 * Lists the query-wide option keys; Offset is currently the only one.
 */
package ObneDor;

/**
 * The keys of query-wide options in a ProjectContext.
 */
public enum QueryOption
{
    Offset
}
