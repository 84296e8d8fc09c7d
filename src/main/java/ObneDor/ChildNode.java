package ObneDor;

/**
 * Stand-in for a node that can be a child of a query tree node.
 */
public interface ChildNode
{
}
