package ObneDor;

/**
 * An expression that yields a truth value: comparisons, NOT and AND/OR.
 */
public abstract class BooleanExpression extends FilterExpression
{
}
