package ObneDor;

/**
 * Stand-in for the kinds of expression a checker checks.
 */
public enum ExpressionType
{
    OperationExpression
}
