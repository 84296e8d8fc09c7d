/*
 * The fixed set of operators a ComparisonExpression can carry.
 */
package ObneDor;

/**
 * The operators of a comparison.
 */
public enum ComparisonOperator
{
    EQUAL, GREATER, IN, IS, IS_NOT
}
