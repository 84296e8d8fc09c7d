package ObneDor;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a select's output tree: an item with its expression and alias, and
 * the nodes below it (the items of a nested select).
 */
public class Node
{
    private final FilterExpression expression;
    private String alias;
    private final List<Node> children = new ArrayList<Node>();

    public Node(FilterExpression expression, String alias)
    {
        this.expression = expression;
        this.alias = alias;
    }

    public FilterExpression getExpression()
    {
        return expression;
    }

    public String getAlias()
    {
        return alias;
    }

    public void setAlias(String alias)
    {
        this.alias = alias;
    }

    public List<Node> getChildren()
    {
        return children;
    }
}
