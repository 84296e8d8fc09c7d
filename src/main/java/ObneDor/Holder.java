package ObneDor;

/**
 * Stand-in for an object that holds a part of a query.
 */
public interface Holder
{
    Object getExpression();
}
