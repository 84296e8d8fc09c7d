/*
 * Holds the parts of a property binding as immutable fields for QueryNode subclasses; of these,
 * only the alias is exposed, and the node type goes up to QueryNode.
 */
package ObneDor;

/**
 * A node that binds a property of a target node: the test and value expressions,
 * the alias it goes by, the Assignment it belongs to and the property's name. The copy
 * constructor takes all of them over.
 */
public abstract class PropertyNode extends QueryNode
{
    private final FilterExpression test;
    private final FilterExpression value;
    private final String alias;
    private final Assignment owner;
    private final String propertyName;
    /**
     * The node whose property is bound; like the other fields, it is fixed at construction.
     */
    private final ProjectEntity target;

    protected PropertyNode(FilterExpression test, FilterExpression value, String alias, Assignment owner,
            String propertyName, String nodeType, ProjectEntity target)
    {
        super(nodeType);
        this.test = test;
        this.value = value;
        this.alias = alias;
        this.owner = owner;
        this.propertyName = propertyName;
        this.target = target;
    }

    protected PropertyNode(PropertyNode from) throws Exception
    {
        // The copy passes the same references, so from and the new node share the expression,
        // owner and target objects.
        this(from.test, from.value, from.alias, from.owner, from.propertyName, from.getNodeType(), from.target);
    }

    public String getAlias()
    {
        return alias;
    }
}
