/*
 * Holds one binary logical node as data: two filter expressions joined by one BoolOperator, set
 * once and read back through getters. Nothing is checked, so either side or the operator may be
 * null.
 */
package ObneDor;

/**
 * The parsed form of "left AND right" or "left OR right".
 */
public class LogicalCondition
{
    private final FilterExpression left;
    private final BoolOperator operator;
    private final FilterExpression right;

    public LogicalCondition(FilterExpression left, BoolOperator operator, FilterExpression right)
    {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public FilterExpression getLeft()
    {
        return left;
    }

    public BoolOperator getOperator()
    {
        return operator;
    }

    public FilterExpression getRight()
    {
        return right;
    }
}
