/*
 * Checks three task-tree passes. SubqueryFlattener turns a task marked unique in its
 * ProjectContext into an outer task over a page named "mq1234567890". That task's single
 * assignment takes the original as its source, and the source is wrapped in a DistinctTask unless
 * Offset is unset. Its ORDER BY is kept in the TaskContext. ExpandedTaskBuilder builds a variant
 * whose filter is the HAVING remapped onto the variant's own columns, and gives null unless there
 * is one unexpanded assignment. AnonymousAliasVisitor gives EXPR aliases to unnamed computed nodes
 * and collects failures.
 */
package ObneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * SubqueryFlattener, ExpandedTaskBuilder and AnonymousAliasVisitor.
 */
class SqlTaskTest
{
    private static ColumnRef col(String name)
    {
        // A null table leaves the column unqualified.
        return new ColumnRef(null, name, (Literal) null);
    }

    private static EntityList<ColumnOperand> cols(ColumnOperand... items)
    {
        EntityList<ColumnOperand> list = new EntityList<ColumnOperand>();
        for (ColumnOperand c : items)
            list.add(c);
        return list;
    }

    private static ComparisonExpression greater(FilterExpression l, int value)
    {
        return new ComparisonExpression(l, ComparisonOperator.GREATER, null, new Literal(ValueType.NUMBER, value), null);
    }

    @Test
    void flattenWrapsUniqueTaskInDistinct() throws Exception
    {
        EditableTask task = new EditableTask("Tasks", cols(col("Name"), new ColumnRef("Work", "Effort")));
        ColumnRef order = col("Name");
        task.setOrderBy(order);
        ProjectContext ctx = new ProjectContext(task);
        // UniqueSetting true under the task's id is what marks the task for wrapping.
        ctx.put(task.getId(), new UniqueSetting(true));
        TaskContext q = new TaskContext();

        EditableTask flat = (EditableTask) new SubqueryFlattener(ctx).run(q);
        // The flattened task also replaces the context's current task.
        assertSame(flat, ctx.getTask());
        assertEquals("mq1234567890", flat.getPageName());
        assertSame(order, flat.getOrderBy());
        // An aliased column is named by its alias and qualified by the new page's alias.
        assertEquals("Effort", flat.getColumns().get(1).getName());
        assertEquals("mq1234567890", flat.getColumns().get(1).getTable().getAlias());
        DistinctTask distinct = (DistinctTask) flat.getAssignments().get(0).getSource();
        // The ORDER BY is cleared only in the wrapped copy; the original task still holds it.
        assertNull(distinct.getInput().getOrderBy());
        assertSame(order, task.getOrderBy());
        // The TaskContext holds a copy of the ORDER BY, keyed by the DistinctTask's id, rather
        // than the same object.
        assertNotSame(order, q.getOrderBy(distinct.getId()));
        assertEquals("Name", ((ColumnRef) q.getOrderBy(distinct.getId())).getName());
        // A unique task without ORDER BY is wrapped too, with no order by kept for it.
        task.setOrderBy(null);
        // The previous run replaced the context's task, so the original is put back first.
        ctx.setTask(task);
        EditableTask plain = (EditableTask) new SubqueryFlattener(ctx).run(q);
        assertNull(q.getOrderBy(((DistinctTask) plain.getAssignments().get(0).getSource()).getId()));
    }

    @Test
    void flattenKeepsOrLiftsTheFilter() throws Exception
    {
        EditableTask task = new EditableTask("Tasks", cols(col("Name"), col("Work")));
        ComparisonExpression filter = greater(col("Work"), 8);
        task.setFilter(filter);
        task.setOrderBy(col("Name"));
        ProjectContext ctx = new ProjectContext(task);
        ctx.put(task.getId(), new UniqueSetting(true));
        // Without Offset the filter stays in the flattened task's input and nothing is wrapped.
        EditableTask kept = (EditableTask) new SubqueryFlattener(ctx).optimize(ctx, new TaskContext());
        EditableTask input = kept.getAssignments().get(0).getSource();
        assertFalse(input instanceof DistinctTask);
        assertSame(filter, input.getFilter());
        assertNull(kept.getFilter());
        // With Offset the filter moves to the flattened task.
        ctx.put(QueryOption.Offset, 10);
        EditableTask lifted = (EditableTask) new SubqueryFlattener(ctx).optimize(ctx, new TaskContext());
        assertSame(filter, lifted.getFilter());
        assertNull(lifted.getAssignments().get(0).getSource().getFilter());
        // Neither run changes the original task's filter.
        assertSame(filter, task.getFilter());
    }

    @Test
    void variantRemapsHaving() throws Exception
    {
        EntityList<FilterExpression> args = new EntityList<FilterExpression>();
        args.add(col("Cost"));
        ColumnRef total = new ColumnRef("Total", new FunctionCallExpression("SUM", java.sql.Types.DOUBLE, args));
        EditableTask task = new EditableTask("Tasks", cols(col("ProjectId"), total));
        task.setAssignment(new Assignment("Tasks", (String) null, null, "t", null, null, null, null, null, null));
        // The lowercase "total" resolves to column Total, and the variant's filter then points at
        // that column object itself.
        ColumnRef havingRef = col("total");
        ComparisonExpression having = greater(havingRef, 10);
        task.setHaving(having);
        ProjectContext ctx = new ProjectContext(task);

        EditableTask variant = (EditableTask) new ExpandedTaskBuilder(ctx).expand(new TaskContext());
        ComparisonExpression where = (ComparisonExpression) variant.getFilter();
        assertSame(variant.getColumns().get(1), where.getLeft());
        assertEquals("Total", ((ColumnOperand) where.getLeft()).getName());
        // HAVING is gone from both the variant and its source, while the original task still has
        // it.
        assertNull(variant.getHaving());
        EditableTask source = variant.getAssignments().get(0).getSource();
        assertNull(source.getHaving());
        assertSame(having, task.getHaving());

        Hashtable<String, String> calendar = new Hashtable<String, String>();
        calendar.put("Start", "CalendarStart");
        BooleanExpression mapped = ExpandedTaskBuilder.expandTask(ctx, greater(col("Start"), 1), null, cols(), cols(), calendar, cols());
        // The calendar map renames Start to CalendarStart in the expanded filter.
        assertEquals("CalendarStart", ((ColumnOperand) ((ComparisonExpression) mapped).getLeft()).getName());
        // A null filter expands to null.
        assertNull(ExpandedTaskBuilder.expandTask(ctx, null, null, cols(), cols(), calendar, cols()));
        // The variant's assignment is expanded: it gets no variant of its own.
        ctx.setTask(variant);
        assertNull(new ExpandedTaskBuilder(ctx).expand(new TaskContext()));
        // HAVING SUM(Cost) > 5000 over [Owner, SUM]: the variant's filter refers to the SUM column.
        FunctionCallExpression sum = new FunctionCallExpression("SUM", java.sql.Types.DOUBLE, args);
        task.setColumns(cols(col("Owner"), sum));
        task.setHaving(greater(sum, 5000));
        variant = (EditableTask) new ExpandedTaskBuilder(new ProjectContext(task)).expand(new TaskContext());
        // HAVING on the unaliased SUM is matched to the variant's SUM column, not kept as a
        // separate expression.
        assertSame(variant.getColumns().get(1), ((ComparisonExpression) variant.getFilter()).getLeft());
    }

    @Test
    void variantNeedsOneUnexpandedAssignment() throws Exception
    {
        EditableTask task = new EditableTask("Tasks", cols(col("Name")));
        ProjectContext ctx = new ProjectContext(task);
        // With no assignment, with this one assignment and with an empty list, expand gives null
        // each time.
        assertNull(new ExpandedTaskBuilder(ctx).expand(new TaskContext()));
        task.setAssignment(new Assignment(task, "r1", "r2"));
        assertNull(new ExpandedTaskBuilder(ctx).expand(new TaskContext()));
        task.setAssignments(new EntityList<Assignment>());
        assertNull(new ExpandedTaskBuilder(ctx).expand(new TaskContext()));
    }

    @Test
    void anonymousAliases()
    {
        EntityList<FilterExpression> args = new EntityList<FilterExpression>();
        args.add(col("Work"));
        Node root = new Node(null, "q");
        Node plain = new Node(col("Name"), null), sum = new Node(new FunctionCallExpression("SUM", 8, args), null);
        Node named = new Node(col("Id"), "EXPR2"), again = new Node(col("Name"), null), broken = new Node(null, null);
        for (Node n : new Node[] { plain, sum, named, again, broken })
            root.getChildren().add(n);
        List<Exception> errors = new ArrayList<Exception>();
        new AnonymousAliasVisitor(new AliasContext(), errors).run(root);
        // An alias already on a node, here q on the root, is kept.
        assertEquals("q", root.getAlias());
        assertEquals("Name", plain.getAlias());
        // Plain Name keeps its column name and SUM gets EXPR1. The repeated Name gets EXPR3, since
        // EXPR2 is already taken. The node without an expression gets no alias and adds the one
        // error.
        assertEquals("EXPR1", sum.getAlias());
        assertEquals("EXPR2", named.getAlias());
        assertEquals("EXPR3", again.getAlias());
        assertNull(broken.getAlias());
        assertEquals(1, errors.size());
    }
}
