package ObneDor;

/**
 * A node that can be a child of a query tree node.
 */
public interface ChildNode
{
}
