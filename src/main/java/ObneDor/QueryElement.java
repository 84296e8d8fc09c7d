package ObneDor;

/**
 * Stand-in for any element of a query tree.
 */
public interface QueryElement
{
}
