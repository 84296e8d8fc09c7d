/*
 * Base for aggregate functions: keeps the operand list and takes the result type from evaluating
 * the first operand.
 */
package ObneDor;

import java.util.List;

/**
 * The base of aggregate functions (AVG, SUM, MIN, MAX ...) over their operands. Its
 * result type is the type of its first operand.
 */
abstract class AggregateFunction implements ExpressionNode
{
    protected final List<ExpressionNode> operands;

    protected AggregateFunction(FunctionCallExpression functionCall, String name, List<ExpressionNode> operands)
    {
        this.operands = operands;
    }

    @Override
    public TypeInfo evaluate(EvaluationContext context) throws Exception
    {
        // An empty operand list throws IndexOutOfBoundsException here.
        return operands.get(0).evaluate(context);
    }
}
