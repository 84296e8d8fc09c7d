/*
 * A computed operand built from an operator and two operand expressions; it is a column operand
 * with no column details, and isComputed is always true.
 */
package ObneDor;

/**
 * "left operator right" with an arithmetic operator such as +, -, * or /.
 */
public class ArithmeticExpression extends ColumnOperand
{
    private final String operator;
    private final FilterExpression left;
    private final FilterExpression right;

    public ArithmeticExpression(String operator, FilterExpression left, FilterExpression right)
    {
        // The five inherited column details are all null, since no single column backs the value.
        super(null, null, null, null, null);
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    public String getOperator()
    {
        return operator;
    }

    public FilterExpression getLeft()
    {
        return left;
    }

    public FilterExpression getRight()
    {
        return right;
    }

    @Override
    public boolean isComputed()
    {
        return true;
    }
}
