/*
 * Every ColumnOperand field is passed null, so the cast has no column of its own. isComputed
 * always returns true; only the type code and the operand describe the cast.
 */
package ObneDor;

/**
 * CAST(operand AS type); dataType is a java.sql.Types code.
 */
public class CastExpression extends ColumnOperand
{
    private final int dataType;
    private final ArithmeticExpression operand;

    public CastExpression(int dataType, ArithmeticExpression operand)
    {
        super(null, null, null, null, null);
        this.dataType = dataType;
        this.operand = operand;
    }

    public int getDataType()
    {
        return dataType;
    }

    public ArithmeticExpression getOperand()
    {
        return operand;
    }

    @Override
    public boolean isComputed()
    {
        return true;
    }
}
