/*
 * Two lists track the keys. items is the working order used to compare and evaluate rows; given
 * keeps the order that setSortKeys indexes by. The positional add and remove touch only items, so
 * they do not shift which directions a key receives. Directions are stored per node identity, and
 * a key without one falls back to ASCENDING. apply stores the ExecContext that isReady checks.
 * evaluateAll copies the scope's rows into a list, sorts them with compareRows and returns them in
 * a new ValueList.
 */
package ObneDor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The sorter behind a SortableNode. Its items are the key nodes in key order; a key
 * node's index (getIndex) is the position of its value in a row. setSortKeys gives the keys, in the
 * order given, the direction the query asks for (1 ascending, -1 descending) and the direction
 * values are compared in (the asked one, flipped for keys whose values run descending); a key keeps
 * them when it is moved. Nulls come first in the asked direction when ascending and last when
 * descending. Keys without directions sort ascending. evaluateAll orders a scope's rows (a stable
 * sort).
 */
final class SortHelper
{
    private final boolean partitioned;
    private final SortableNode owner;
    private final Comparator<Object> comparer;
    private final List<ResultItem> items = new ArrayList<ResultItem>();
    private final List<ResultItem> given = new ArrayList<ResultItem>();
    /**
     * Index 0 is the asked direction, used when a null is involved; index 1 is the compare
     * direction, used for two non-null values.
     */
    private static final int[] ASCENDING = { 1, 1 };
    /**
     * IdentityHashMap keys by reference, so two distinct but equal key nodes keep separate
     * directions. A node put in by replace has no entry until setSortKeys runs again, and sorts
     * ascending meanwhile.
     */
    private final Map<ResultItem, int[]> directions = new IdentityHashMap<ResultItem, int[]>();
    private ExecContext context;

    private SortHelper(boolean partitioned, SortableNode owner, List<SortableNode> keys, Comparator<Object> comparer)
    {
        this.partitioned = partitioned;
        this.owner = owner;
        this.comparer = comparer;
        // A null keys list leaves both lists empty. That makes isDeferred false and, unless
        // partitioned, isStreaming true.
        if (keys != null)
        {
            items.addAll(keys);
            given.addAll(keys);
        }
    }

    /**
     * source: the node whose rows are sorted (its rows come as the scope); keys: the first key nodes (null for none); comparer
     * compares two non-null values (null for the values' natural order).
     */
    static SortHelper create(boolean partitioned, ProjectEntity source, SortableNode owner, List<SortableNode> keys,
            Comparator<Object> comparer)
    {
        return new SortHelper(partitioned, owner, keys, comparer);
    }

    List<SortableNode> getChildren()
    {
        List<SortableNode> list = new ArrayList<SortableNode>();
        for (ResultItem item : items)
        {
            list.add((SortableNode) item);
        }
        return list;
    }

    ProjectEntity[] getNodes()
    {
        return getChildren().toArray(new ProjectEntity[0]);
    }

    /**
     * The column of the key at position, as its node describes it.
     */
    ColumnMeta getMeta(int position, int recordCount)
    {
        ResultItem item = items.get(position);
        return item instanceof ExpressionBase ? ((ExpressionBase) item).getColumnMeta(position, recordCount) : null;
    }

    /**
     * Puts parent in current's place (or adds it); a key node that is an ExpressionBase gets the
     * owner as its parent.
     */
    void replace(SortableNode current, SortableNode parent)
    {
        if (parent instanceof ExpressionBase)
        {
            ((ExpressionBase) parent).setParent(owner);
        }
        // indexOf matches by equals. When current is absent or null, parent is appended to both
        // lists instead, and a null parent with no match changes nothing.
        int i = current == null ? -1 : items.indexOf(current);
        if (i >= 0)
        {
            items.set(i, parent);
            given.set(given.indexOf(current), parent);
        }
        else if (parent != null)
        {
            items.add(parent);
            given.add(parent);
        }
    }

    void setSortKeys(int[] requested, int[] direction)
    {
        directions.clear();
        // Pairs requested[i] and direction[i] with the i-th key in given. Keys beyond
        // requested.length get no entry and sort ascending. For example, with three keys and
        // requested {-1}, only the first key sorts descending.
        for (int i = 0; i < given.size() && i < requested.length; i++)
        {
            directions.put(given.get(i), new int[] { requested[i], direction[i] });
        }
    }

    void apply(ExecContext context)
    {
        this.context = context;
    }

    boolean isReady()
    {
        return context != null;
    }

    /**
     * Sorting must see every row before the first comes out.
     */
    boolean isDeferred()
    {
        return !items.isEmpty();
    }

    boolean isStreaming()
    {
        // True only with no keys and no partitioning. A partitioned sorter without keys is neither
        // deferred nor streaming.
        return items.isEmpty() && !partitioned;
    }

    void collectInto(KeyValueStore bag)
    {
        List<KeyDescriptor> keys = new ArrayList<KeyDescriptor>();
        for (ResultItem item : items)
        {
            // Each key is stored under its node's name with the asked direction, index 0; the
            // compare direction is not recorded.
            keys.add(new KeyDescriptor(((ProjectEntity) item).getName(), directions.getOrDefault(item, ASCENDING)[0]));
        }
        bag.storeAll(keys);
    }

    int size()
    {
        return items.size();
    }

    ResultItem get(int index)
    {
        return items.get(index);
    }

    void add(int index, ResultItem item)
    {
        items.add(index, item);
    }

    void remove(int index)
    {
        items.remove(index);
    }

    void remove(SortableNode node)
    {
        items.remove(node);
        given.remove(node);
    }

    /**
     * The key values of one row, in key order.
     */
    ResultItem evaluate(ObjectList row)
    {
        ValueList keys = new ValueList();
        for (ResultItem item : items)
        {
            // Reads the value at each key node's getIndex position. A key node that is not a
            // ProjectEntity makes the cast throw ClassCastException.
            keys.append(new ValueList(row.get(((ProjectEntity) item).getIndex())));
        }
        return keys;
    }

    /**
     * The rows of scope (each an ObjectList) in key order.
     */
    ResultItem evaluateAll(ObjectList scope)
    {
        List<ObjectList> rows = new ArrayList<ObjectList>();
        for (int i = 0; i < scope.size(); i++)
        {
            rows.add((ObjectList) scope.get(i));
        }
        // Sorting a copied list leaves the order of scope itself untouched.
        Collections.sort(rows, this::compareRows);
        ValueList result = new ValueList();
        for (ObjectList row : rows)
        {
            result.append(row);
        }
        return result;
    }

    private int compareRows(ObjectList a, ObjectList b)
    {
        for (ResultItem item : items)
        {
            int column = ((ProjectEntity) item).getIndex();
            int[] d = directions.getOrDefault(item, ASCENDING);
            Object x = a.get(column);
            Object y = b.get(column);
            int c;
            if (x == null || y == null)
            {
                // A null x with a non-null y gives -1 times the asked direction. Ascending (1)
                // puts the null first; descending (-1) gives 1 and puts it last. Two nulls are
                // equal, so the next key decides.
                c = (x == null ? (y == null ? 0 : -1) : 1) * d[0];
            }
            else
            {
                // Non-null values use the compare direction d[1]. With d = {-1, 1}, nulls go last
                // while non-null values still compare ascending.
                c = (comparer != null ? comparer.compare(x, y) : compareValues(x, y)) * d[1];
            }
            if (c != 0)
            {
                return c;
            }
        }
        return 0;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static int compareValues(Object x, Object y)
    {
        if (x instanceof Number && y instanceof Number)
        {
            // Any two Numbers compare by double value, so Integer 2 sorts before Long 10. Longs
            // beyond 2^53 can round to the same double and compare equal.
            return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
        }
        // Comparable values of exactly the same class use compareTo. Anything else, such as a
        // String against a Date, falls back to comparing the String.valueOf texts.
        if (x instanceof Comparable && x.getClass() == y.getClass())
        {
            return ((Comparable) x).compareTo(y);
        }
        return String.valueOf(x).compareTo(String.valueOf(y));
    }
}
