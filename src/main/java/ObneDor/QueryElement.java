package ObneDor;

/**
 * Any element of a query tree.
 */
public interface QueryElement
{
}
