/*
 * Static helpers; isFunction is true only for a FunctionCallExpression and is false for null.
 */
package ObneDor;

/**
 * Small tests on expression nodes.
 */
final class ExpressionUtils
{
    private ExpressionUtils()
    {
    }

    public static boolean isFunction(FilterExpression e)
    {
        return e instanceof FunctionCallExpression;
    }
}
