package ObneDor;

/**
 * Stand-in for the NULL keyword in an expression.
 */
public class NullExpression extends FilterExpression
{
    public NullExpression()
    {
        setConstantValue(ValueLogic.UNKNOWN);
    }
}
