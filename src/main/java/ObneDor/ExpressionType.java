/*
 * Has one constant, the kind that is passed to the ExpressionChecker constructor.
 */
package ObneDor;

/**
 * The kinds of expression a checker checks.
 */
public enum ExpressionType
{
    OperationExpression
}
