package ObneDor;

/**
 * A singly linked list kept in ascending key order. Values with equal keys stay in the order
 * they were inserted.
 */
class OrderedList
{
    /** A list node: its key, its value and the node after it. */
    static class Node
    {
        public final long key;
        public final Object value;
        public Node next;

        Node(long key, Object value)
        {
            this.key = key;
            this.value = value;
        }
    }

    private Node first;

    public void insert(long key, Object value)
    {
        Node node = new Node(key, value);
        if (first == null || key < first.key)
        {
            node.next = first;
            first = node;
            return;
        }
        Node at = first;
        while (at.next != null && at.next.key <= key)
            at = at.next;
        node.next = at.next;
        at.next = node;
    }

    public Node getFirst()
    {
        return first;
    }

    public boolean isEmpty()
    {
        return first == null;
    }

    /** Drops every node before the given one, which becomes the first. */
    public void truncateBefore(Node node)
    {
        first = node;
    }

    public void clear()
    {
        first = null;
    }
}
