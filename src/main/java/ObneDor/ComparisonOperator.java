package ObneDor;

/**
 * The operators of a comparison.
 */
public enum ComparisonOperator
{
    EQUAL, NOT_EQUAL, LESS, LESS_EQUAL, GREATER, GREATER_EQUAL, LIKE, IN, IS, IS_NOT
}
