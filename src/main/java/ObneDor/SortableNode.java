/*
 * Extends ProjectEntity, ChildNode and ResultItem, so a sorting node also serves as a column-like
 * entity and as a result item. Several of its methods share names and parameters with
 * SortHelper's, such as replace, apply, collectInto and getNodes. getResult returns the ordered
 * rows of a given scope.
 */
package ObneDor;

/**
 * A node that orders or partitions rows (ORDER BY, GROUP, OVER(...)): its sort key
 * nodes can be replaced, it is applied once and then gives the ordered rows of a scope.
 */
interface SortableNode extends ProjectEntity, ChildNode, ResultItem
{
    /**
     * Replaces the key node current by parent; a null current adds parent as a new key.
     */
    void replace(SortableNode current, SortableNode parent);

    void apply(ExecContext context) throws Exception;

    ResultItem getResult(ObjectList scope) throws Exception;

    boolean isReady();

    boolean isPartitioned();

    boolean isOrdered();

    boolean isDeferred();

    boolean isStreaming();

    void collectInto(KeyValueStore bag);

    int getLowerBound();

    int getUpperBound();

    ProjectEntity[] getNodes();
}
