/*
 * Checks WindowClause as an in-memory ORDER BY. order() supplies the sort items, key() builds
 * per-column key clauses that replace() attaches in turn, apply() prepares the clause and
 * getResult sorts a ValueList of rows. data() gives four two-column rows with a null name and tied
 * numbers, so key order, direction and null placement all show in the output.
 */
package ObneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class SqlPartsSortTest {

    private static WindowClause key(int column) {
        WindowClause k = new WindowClause(null, null, null);
        // setIndex picks the row column that the key reads.
        k.setIndex(column);
        return k;
    }

    private static EntityList<TaskFilter> order(TaskFilter... items) {
        EntityList<TaskFilter> list = new EntityList<TaskFilter>();
        for (TaskFilter f : items) list.add(f);
        return list;
    }

    private static String rows(Object result) {
        return result.toString();
    }

    private static ValueList data() {
        return new ValueList(new ValueList("a", 1), new ValueList("b", 2), new ValueList(null, 2), new ValueList("a", 2));
    }

    @Test
    void orderByKeysAndDirections() throws Exception {
        // ORDER BY col1 DESC, col0 ASC
        WindowClause w = new WindowClause(null, order(new TaskFilter(null, SortOrder.Desc, true),
                new TaskFilter(null, SortOrder.Asc, true)), null);
        WindowClause byName = key(0);
        // Keys pair with the sort items in the order they are attached: column 1 with DESC, then
        // column 0 with ASC.
        w.replace(null, key(1));
        w.replace(null, byName);
        w.apply(new ExecContext() { });
        assertTrue(w.isOrdered() && w.isReady() && w.isDeferred());
        // Sorting by col1 descending puts the three 2s first. Among them, col0 ascending puts null
        // before "a" before "b", and [a, 1] comes last.
        assertEquals("[[null, 2], [a, 2], [b, 2], [a, 1]]", rows(w.getResult(data())));
        // moved to the front, the name key keeps its direction, also when applied again: ORDER BY col0 ASC, col1 DESC
        w.moveToFront(byName);
        // With col0 first the order is null, a, a, b, and the two "a" rows follow col1 descending,
        // so [a, 2] comes before [a, 1].
        assertEquals("[[null, 2], [a, 2], [a, 1], [b, 2]]", rows(w.getResult(data())));
        w.apply(new ExecContext() { });
        assertEquals("[[null, 2], [a, 2], [a, 1], [b, 2]]", rows(w.getResult(data())));
    }

    @Test
    void keyValuesRunningDescendingAndRemovedKeys() throws Exception {
        // values that run descending flip the order; nulls stay where the asked direction puts them
        TaskFilter byName = new TaskFilter(null, SortOrder.Asc, false);
        TaskFilter byNumber = new TaskFilter(null, SortOrder.Asc, true);
        WindowClause w = new WindowClause(null, order(byName, byNumber), null);
        WindowClause nameKey = key(0);
        WindowClause numberKey = key(1);
        w.replace(null, nameKey);
        w.replace(null, numberKey);
        Hashtable<ProjectEntity, TaskFilter> byNode = new Hashtable<ProjectEntity, TaskFilter>();
        byNode.put(nameKey, byName);
        byNode.put(numberKey, byNumber);
        // Each key clause is mapped to its sort item for this clause.
        w.setItemsByNode(byNode);
        w.apply(new ExecContext() { });
        // The name key comes out reversed, b before a, while the null still comes first; the "a"
        // rows are ordered by number ascending.
        assertEquals("[[null, 2], [b, 2], [a, 1], [a, 2]]", rows(w.getResult(data())));

        // removing the name key leaves ORDER BY col1
        w.removeItem(nameKey);
        assertEquals(1, w.getOrderItems().size());
        w.apply(new ExecContext() { });
        // Sorting by col1 alone puts [a, 1] first, and the three tied 2s keep their input order b,
        // null, a.
        assertEquals("[[a, 1], [b, 2], [null, 2], [a, 2]]", rows(w.getResult(data())));

        // removing the last key: no longer ordered, rows keep their order
        w.removeItem(numberKey);
        assertFalse(w.isOrdered());
        w.apply(new ExecContext() { });
        // With no keys left, getResult returns the rows in their input order.
        assertEquals(rows(data()), rows(w.getResult(data())));
    }
}
