/*
 * Represents an ordering or partitioning clause node whose work is delegated to a SortHelper. The
 * constructor picks the node label from the source and partitions, copies the order items, and
 * registers them and the partitions. The sorter is created on the first replace call, and most
 * members forward to it, so they require replace to have run first. apply pushes sort keys derived
 * from the order items before applying the sorter. itemsByNode maps sort nodes to order items so
 * that replace and removeItem keep the two in step.
 */
package ObneDor;

import java.util.Hashtable;
import java.util.List;

class WindowClause extends ExpressionBase implements SortableNode {
    private SortHelper sorter;
    private boolean hasPartitions;
    private EntityList<TaskFilter> orderItems;
    private Hashtable<ProjectEntity, TaskFilter> itemsByNode;

    public WindowClause(EntityList<FilterExpression> partitions, EntityList<TaskFilter> orderList, ProjectEntity source) {
        // With no source the label is ORDER BY or GROUP, and with a source it is OVER(ORDER BY) or
        // OVER(PARTITION BY); only null is tested here, so an empty partition list still selects
        // GROUP or PARTITION BY.
        super((source == null) ? ((partitions == null) ? "ORDER BY" : "GROUP") : ((partitions == null) ? "OVER(ORDER BY)" : "OVER(PARTITION BY)"), source);

        // Unlike the label, hasPartitions needs at least one partition.
        hasPartitions = partitions != null && partitions.size() > 0;

        // Items are copied into a new list, so later removals leave the caller's list alone; a
        // null or empty list leaves orderItems null, which is what isOrdered tests.
        if (orderList != null && orderList.size() > 0) {
            orderItems = new EntityList<TaskFilter>();
            for (TaskFilter item : orderList) {
                orderItems.add(item);
            }
        }

        if (isOrdered()) {
            for (TaskFilter expr : orderItems) {
                this.register(expr);
            }
        }

        if (hasPartitions) {
            for (FilterExpression expr : partitions) {
                this.register(expr);
            }
        }
    }

    public EntityList<TaskFilter> getOrderItems() {
        return orderItems;
    }

    @Override
    public List<SortableNode> getChildren() {
        return sorter.getChildren();
    }

    @Override
    protected ColumnMeta getColumnMeta(int position, int recordCount) {
        return sorter.getMeta(position, recordCount);
    }

    @Override
    protected ResultItem evaluate(ObjectList scope) throws Exception {
        return sorter.evaluate(scope);
    }

    @Override
    public void replace(SortableNode current, SortableNode parent) {
        if (sorter == null) {
            // The sorter is built on first use, with the partition flag and source fixed at that
            // moment.
            sorter = SortHelper.create(hasPartitions, this.getSource(), this, null, null);
        }

        sorter.replace(current, parent);

        // When current is swapped out, its order item is re-keyed to parent so removeItem can
        // still find it through the new node.
        if (current != null && itemsByNode != null && itemsByNode.containsKey(current)) {
            TaskFilter filter = itemsByNode.get(current);
            itemsByNode.remove(current);
            itemsByNode.put(parent, filter);
        }
    }

    @Override
    public void apply(ExecContext scoringContext) throws Exception {
        if (isOrdered()) {
            int[] requested = new int[orderItems.size()];
            int[] direction = new int[orderItems.size()];
            int index = 0;

            for (TaskFilter item : orderItems) {
                // requested is -1 for Desc and 1 otherwise, and direction is the ascending sign
                // times requested; a Desc item that is not ascending gives requested -1 and
                // direction (-1) * (-1) = 1.
                requested[index] = item.getDirection().equals(SortOrder.Desc) ? -1 : 1;
                direction[index] = item.isAscending() ? 1 : -1;
                direction[index] *= requested[index];
                index++;
            }

            sorter.setSortKeys(requested, direction);
        }

        sorter.apply(scoringContext);
    }

    @Override
    public ResultItem getResult(ObjectList scope) throws Exception {
        return sorter.evaluateAll(scope);
    }

    @Override
    public boolean isReady() {
        return sorter.isReady();
    }

    @Override
    public boolean isPartitioned() {
        // Partitioning, deferral and streaming are inherited: a parent reporting the property
        // makes this node report it too.
        return (this.getParent() != null && this.getParent().isPartitioned()) || hasPartitions;
    }

    @Override
    public boolean isOrdered() {
        return orderItems != null;
    }

    @Override
    public boolean isDeferred() {
        // Before the sorter exists, only the parent can make this node deferred.
        return (this.getParent() != null && this.getParent().isDeferred()) || (sorter != null && sorter.isDeferred());
    }

    @Override
    public boolean isStreaming() {
        return (this.getParent() != null && this.getParent().isStreaming()) || (sorter != null && sorter.isStreaming());
    }

    @Override
    public void collectInto(KeyValueStore bag) {
        if (sorter != null) {
            sorter.collectInto(bag);
        }
    }

    @Override
    public String getAlias() {
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public int getLowerBound() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getUpperBound() {
        return Integer.MAX_VALUE;
    }

    /**
     * Moves the first sort item that is the node or one of its ancestors to the front; a node
     * without a parent is never compared, and nothing happens without a sorter or a match.
     */
    void moveToFront(SortableNode node) {
        if (sorter == null) {
            return;
        }

        for (int i = 0; i < sorter.size(); i++) {
            ResultItem sortItem = sorter.get(i);

            ProjectEntity n = node;

            while (n.getParent() != null) {
                if (sortItem == n) {
                    ResultItem item = sorter.get(i);
                    sorter.remove(i);
                    sorter.add(0, item);
                    return;
                }

                n = n.getParent();
            }
        }
    }

    @Override
    public ProjectEntity[] getNodes() {
        return sorter.getNodes();
    }

    public void removeItem(SortableNode node) {
        // Removal needs ordering, a node map and a mapped node; otherwise nothing changes.
        if (!isOrdered() || itemsByNode == null) {
            return;
        }

        if (!itemsByNode.containsKey(node)) {
            return;
        }

        // The item is dropped from the sorter, the order list and registration, and removing the
        // last item sets orderItems to null, so isOrdered then reports false.
        TaskFilter filter = itemsByNode.get(node);
        sorter.remove(node);
        orderItems.remove(filter);

        if (orderItems.size() == 0) {
            orderItems = null;
        }

        unregister(filter);
    }

    /**
     * The map is held by reference rather than copied, so replace re-keys entries in the caller's
     * table.
     */
    public void setItemsByNode(Hashtable<ProjectEntity, TaskFilter> itemsByNode) {
        this.itemsByNode = itemsByNode;
    }
}
