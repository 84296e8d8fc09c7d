package ObneDor;

/**
 * A parsed node that holds one column operand; a rewrite replaces the operand.
 */
public class OperandNode implements SyntaxNode
{
    private ColumnOperand operand;

    public OperandNode(ColumnOperand operand)
    {
        this.operand = operand;
    }

    public ColumnOperand getOperand()
    {
        return operand;
    }

    public void setOperand(ColumnOperand operand)
    {
        this.operand = operand;
    }
}
