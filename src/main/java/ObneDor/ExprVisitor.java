/*
 * Callback invoked with a node after its operands are combined; it may throw any exception.
 */
package ObneDor;

/**
 * A visitor told of each expression node once its operands are combined.
 */
public interface ExprVisitor
{
    void visit(AbstractExpression node) throws Exception;
}
