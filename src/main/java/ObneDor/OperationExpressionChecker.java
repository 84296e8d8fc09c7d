/*
 * Checks operation expressions, accepting only page-range and operand nodes. Each node is checked
 * by rewriting a QueryRequest built from it, and any failure is added to the shared errors list
 * instead of being thrown, so checking goes on past the first error.
 */
package ObneDor;

import java.util.List;

final class OperationExpressionChecker extends ExpressionChecker
{
    public OperationExpressionChecker(ParsedDocument aDocument, List<Exception> aErrors)
    {
        super(ExpressionType.OperationExpression, aDocument, aErrors);
    }

    @Override
    protected boolean isSupportedNode(SyntaxNode aNode)
    {
        return ((aNode instanceof PageRange) || (aNode instanceof OperandNode));
    }

    @Override
    protected void checkNode(SyntaxNode aNode)
    {
        try
        {
            QueryRewriter lRewriter = new QueryRewriter();
            lRewriter.rewrite(new QueryRequest(aNode));
        }
        catch (Exception ex)
        {
            errors.add(ex);
        }
    }
}
