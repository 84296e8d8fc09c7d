package ObneDor;

/**
 * The NULL keyword in an expression.
 */
public class NullExpression extends FilterExpression
{
    public NullExpression()
    {
        setConstantValue(ValueLogic.UNKNOWN);
    }
}
