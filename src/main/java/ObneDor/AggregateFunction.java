package ObneDor;

import java.util.List;

/**
 * The base of aggregate functions (AVG, SUM, MIN, MAX ...): the call it stands for,
 * its name and operands. Its result type is the type of its first operand.
 */
abstract class AggregateFunction implements ExpressionNode
{
    protected final FunctionCallExpression functionCall;
    protected final String name;
    protected final List<ExpressionNode> operands;

    protected AggregateFunction(FunctionCallExpression functionCall, String name, List<ExpressionNode> operands)
    {
        this.functionCall = functionCall;
        this.name = name;
        this.operands = operands;
    }

    @Override
    public TypeInfo evaluate(EvaluationContext context) throws Exception
    {
        if (operands == null || operands.isEmpty())
        {
            throw new IllegalArgumentException(name + " needs an operand.");
        }
        return operands.get(0).evaluate(context);
    }
}
