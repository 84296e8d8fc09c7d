/*
 * Contract for objects that expose a held query part as a plain Object.
 */
package ObneDor;

/**
 * An object that holds a part of a query.
 */
public interface Holder
{
    Object getExpression();
}
