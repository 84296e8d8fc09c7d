/*
 * Applies the alias a column visitor chooses to one node, collecting any failure in the caller's
 * error list.
 */
package ObneDor;

import java.util.List;

/**
 * The step that sets the alias a column visitor chooses on a node; a failure is
 * added to the errors instead of thrown.
 */
public class AliasRewriter
{
    private final ColumnAliasVisitor visitor;

    public AliasRewriter(ColumnAliasVisitor visitor, AliasContext context)
    {
        this.visitor = visitor;
    }

    public void rewrite(Node node, List<Exception> errors)
    {
        try
        {
            // Any exception, from aliasFor or from setAlias, goes to errors and rewrite returns
            // normally.
            node.setAlias(visitor.aliasFor(node));
        }
        catch (Exception ex)
        {
            errors.add(ex);
        }
    }
}
