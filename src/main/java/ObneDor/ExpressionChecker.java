/*
 * Subclasses choose which nodes they handle and add one exception per problem to the shared list;
 * check reports success by comparing the list's size before and after the walk.
 */
package ObneDor;

import java.util.List;

/**
 * The base of the expression checkers: check passes every node of the document
 * that the checker supports to checkNode, which reports problems into errors.
 */
abstract class ExpressionChecker
{
    protected final ParsedDocument document;
    protected final List<Exception> errors;

    protected ExpressionChecker(ExpressionType type, ParsedDocument document, List<Exception> errors)
    {
        this.document = document;
        this.errors = errors;
    }

    /**
     * Checks the document; true when no error was reported.
     */
    public boolean check()
    {
        // Errors already in the list do not count: with 2 before and one added the size becomes 3,
        // so check returns false.
        int before = errors.size();
        for (SyntaxNode node : document.getNodes())
        {
            if (isSupportedNode(node))
                checkNode(node);
        }
        return errors.size() == before;
    }

    protected abstract boolean isSupportedNode(SyntaxNode node);

    protected abstract void checkNode(SyntaxNode node);
}
