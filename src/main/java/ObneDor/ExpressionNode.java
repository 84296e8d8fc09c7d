/*
 * Yields the type an operand produces, worked out against the given evaluation context.
 */
package ObneDor;

/**
 * An operand of a function: evaluate gives the type of the value it yields.
 */
interface ExpressionNode
{
    TypeInfo evaluate(EvaluationContext context) throws Exception;
}
