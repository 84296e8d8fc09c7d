package ObneDor;

/**
 * Stand-in for an expression that yields a truth value: comparisons, NOT and AND/OR.
 */
public abstract class BooleanExpression extends FilterExpression
{
}
