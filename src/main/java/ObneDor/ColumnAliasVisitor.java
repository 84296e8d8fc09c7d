/*
 * Turns a node's expression into an output column name, consulting a shared AliasContext so that
 * names already handed out are not handed out again.
 */
package ObneDor;

/**
 * The visitor that names an output column: a plain column keeps its column name
 * while that name is free; anything else, or a taken name, gets prefix plus a number (prefix
 * EXPR when none is given).
 */
public class ColumnAliasVisitor
{
    private final String prefix;
    private final AliasContext context;

    public ColumnAliasVisitor(String prefix, AliasContext context)
    {
        this.prefix = prefix == null ? "EXPR" : prefix;
        this.context = context;
    }

    public String aliasFor(Node node)
    {
        FilterExpression e = node.getExpression();
        if (e == null)
            throw new IllegalArgumentException("A node without an expression cannot be given an alias.");
        // Only a ColumnRefExpression with no computed expression may keep its own name; a
        // ColumnRef made from an alias and an expression is computed, so it always gets a
        // generated alias.
        if (e instanceof ColumnRefExpression && !((ColumnOperand) e).isComputed())
        {
            String name = ((ColumnOperand) e).getColumnName();
            if (name != null && context.reserve(name))
                return name;
        }
        return context.newAlias(prefix);
    }
}
