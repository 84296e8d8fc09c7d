/*
 * Covers small helpers one at a time: ConstantFilter, NamedItemList lookup through bracket or
 * backquote quoting and by alias, column metadata from DefaultOptionsProvider, ExecutionResult
 * status and error, LazySessionProvider session reuse, ProjectNode naming and copying,
 * StringTriple cloning, and how QualifiedTableName parses, compares and hashes.
 */
package ObneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class SqlPartsSmallTest {

    @Test
    void smallParts() throws Exception {
        ConstantFilter filter = new ConstantFilter("Name");
        filter.record(null, YesNo.NO);
        // Recording NO has no effect on the result: evaluate still gives YES.
        assertEquals(YesNo.YES, filter.evaluate(null));
        // Cloning returns the same filter, not a copy.
        assertSame(filter, filter.clone());

        NamedItemList items = new NamedItemList().add(new NamedItem("Name", "N")).add(new NamedItem("Id", null));
        // "[Name]" finds Name after the brackets are removed, and "`N`" finds the item through its
        // alias N.
        assertEquals("Name", items.findByName("[Name]").getName());
        assertTrue(items.containsName("`N`"));
        assertNull(items.findByName("Other"));

        DefaultOptionsProvider options = new DefaultOptionsProvider(new ColumnRef("Name", "TaskName"));
        ColumnDefinition meta = (ColumnDefinition) options.getColumnMeta();
        assertEquals("Name", meta.getName());
        assertEquals("TaskName", meta.label);
        // A column meta built from a ColumnRef is typed 12 (VARCHAR) and keeps the ref's alias as
        // its label.
        assertEquals(12, meta.sqlType);

        ExecutionResult result = new ExecutionResult(new QueryRequest(null));
        // A new result starts with status 0.
        assertEquals(0, result.getStatus());
        result.setStatus(2);
        result.setError(new IllegalStateException("x"));
        assertEquals(2, result.getStatus());
        assertEquals("x", result.getError().getMessage());

        LazySessionProvider sessions = new LazySessionProvider(null, new Credentials());
        // The second call returns the first session even though every argument differs.
        assertSame(sessions.createSession("1", "a", "b", "c"), sessions.createSession("2", "x", "y", "z"));

        ProjectNode node = new ProjectNode(new ColumnExpression("Id"), null, "TaskId");
        assertEquals("TaskId", node.resolveName());
        node.setHandler(new Assignment("Tasks"));
        // Once a handler is set, the copy takes its name from the handler's table, "Tasks", not
        // from the alias TaskId.
        assertEquals("Tasks", ((ProjectNode) node.copy()).resolveName());

        StringTriple triple = new StringTriple("a", "b", "c");
        Object copy = triple.clone();
        assertNotSame(triple, copy);
        assertTrue(copy instanceof StringTriple);
    }

    @Test
    void qualifiedTableNames() {
        // The text before @ is the base name, up to the first / is the catalog, and the rest is
        // the sub path.
        QualifiedTableName name = new QualifiedTableName("Orders@Sales/items/2");
        assertEquals("Orders", name.baseName);
        assertEquals("Sales", name.catalog);
        assertEquals("items/2", name.subPath);
        assertEquals("Orders@Sales/items/2", name.qualifiedPath);
        assertEquals("Orders@Sales", new QualifiedTableName("Orders", "Sales").qualifiedName);
        assertEquals("Cat/x", new QualifiedTableName("@Cat", "Other", "x").qualifiedPath);
        assertEquals("Orders", new QualifiedTableName("Orders").qualifiedPath);
        // equals also accepts a String and ignores case.
        assertTrue(name.equals("orders@SALES"));
        // equal names (case aside) are one key of a hash set
        Set<QualifiedTableName> set = new HashSet<QualifiedTableName>();
        set.add(name);
        // Case-insensitive equality comes with a matching hash, so a differently cased name is
        // found in the set.
        assertTrue(set.contains(new QualifiedTableName("ORDERS@sales")));
    }
}
