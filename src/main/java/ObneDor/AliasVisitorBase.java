/*
 * Base for alias visitors. run first reserves, in the shared context, every alias already in the
 * tree. It then walks the tree again and visits each accepted node, so new aliases avoid names
 * anywhere in the tree.
 */
package ObneDor;

import java.util.List;

/**
 * The base of the alias visitors: run walks a node tree depth first, parents before
 * children, and visits each node the visitor accepts. isEligible holds for a node without alias.
 */
abstract class AliasVisitorBase
{
    protected final AliasContext context;
    protected final List<Exception> errors;

    protected AliasVisitorBase(AliasKind kind, AliasContext context, List<Exception> errors)
    {
        this.context = context;
        this.errors = errors;
    }

    /**
     * Reserves the aliases the tree already has, then visits.
     */
    public void run(Node root)
    {
        // Both passes are needed, in this order: reserving while walking would miss the aliases of
        // nodes later in the tree.
        reserve(root);
        walk(root);
    }

    private void reserve(Node node)
    {
        if (!isEligible(node))
            context.reserve(node.getAlias());
        for (Node child : node.getChildren())
            reserve(child);
    }

    private void walk(Node node)
    {
        if (accept(node))
            visit(node);
        for (Node child : node.getChildren())
            walk(child);
    }

    protected boolean isEligible(Node node)
    {
        // Null and empty aliases both count as missing.
        return node.getAlias() == null || node.getAlias().length() == 0;
    }

    protected abstract void visit(Node node);

    protected abstract boolean accept(Node node);
}
