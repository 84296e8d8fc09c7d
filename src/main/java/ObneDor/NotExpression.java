package ObneDor;

/**
 * NOT applied to an expression.
 */
public class NotExpression extends BooleanExpression
{
    private final FilterExpression operand;

    public NotExpression(FilterExpression operand)
    {
        this.operand = operand;
    }

    public FilterExpression getOperand()
    {
        return operand;
    }

    public FilterExpression getExpression()
    {
        return operand;
    }
}
