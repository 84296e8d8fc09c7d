/*
 * Subclasses fix their node type at construction and must provide copy, which is allowed to throw.
 */
package ObneDor;

/**
 * The base of a query's nodes: a node has a type and can be copied.
 */
public abstract class QueryNode
{
    private final String nodeType;

    protected QueryNode(String nodeType)
    {
        this.nodeType = nodeType;
    }

    public String getNodeType()
    {
        return nodeType;
    }

    protected abstract QueryNode copy() throws Exception;
}
