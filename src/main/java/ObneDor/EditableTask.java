/*
 * Holds one query plan task: inherited output columns plus FROM, WHERE, expand filter, task
 * filters, GROUP BY, HAVING and ORDER BY parts that callers set one by one. Unset parts stay null
 * and callers must check for that. isAggregate reads the grouping and output columns to tell
 * whether rows are grouped. Each task gets an id from a shared counter that a clone keeps.
 */
package ObneDor;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A plan task whose parts can be changed: the select block plus its assignments
 * (FROM items) and their joins, filter (WHERE), expand filter, task filters, grouping, having and
 * order. A list that was never set is null. A clone keeps the id and gets its own lists.
 */
public class EditableTask extends PageRange implements Task
{
    /**
     * Shared by all tasks, so ids are unique while the class is loaded: task1, task2 and so on.
     */
    private static final AtomicInteger IDS = new AtomicInteger();
    /**
     * Function names that make a column an aggregate.
     */
    private static final String[] AGGREGATES = { "COUNT", "SUM", "MIN", "MAX", "AVG" };

    private final String id;
    private EntityList<Assignment> assignments;
    private FilterExpression filter;
    private FilterExpression expandFilter;
    private EntityList<TaskFilter> taskFilters;
    private EntityList<FilterExpression> groupBy;
    private String groupByOption;
    private BooleanExpression having;
    private FilterExpression orderBy;

    public EditableTask(String name, EntityList<ColumnOperand> columns)
    {
        super(name, columns);
        id = "task" + IDS.incrementAndGet();
    }

    @Override
    public String getId()
    {
        return id;
    }

    /**
     * The output columns.
     */
    public EntityList<ColumnOperand> getProjection()
    {
        return getColumns();
    }

    public EntityList<Assignment> getAssignments()
    {
        return assignments;
    }

    public void setAssignments(EntityList<Assignment> assignments)
    {
        this.assignments = assignments;
    }

    /**
     * Makes the assignment the only one; null leaves none (null list).
     */
    public void setAssignment(Assignment assignment)
    {
        // Cleared first, so a null argument leaves the list null rather than empty.
        assignments = null;
        if (assignment != null)
        {
            assignments = new EntityList<Assignment>();
            assignments.add(assignment);
        }
    }

    /**
     * The join clauses of the assignments.
     */
    public EntityList<JoinClause> getJoins()
    {
        // A new list each call, so changing it does not change the task.
        EntityList<JoinClause> joins = new EntityList<JoinClause>();
        // A null assignment list gives an empty join list.
        for (int i = 0; assignments != null && i < assignments.size(); i++)
        {
            if (assignments.get(i).getJoin() != null)
                joins.add(assignments.get(i).getJoin());
        }
        return joins;
    }

    public FilterExpression getFilter()
    {
        return filter;
    }

    public void setFilter(FilterExpression filter)
    {
        this.filter = filter;
    }

    /**
     * The WHERE condition; the same as the filter.
     */
    public void setWhere(BooleanExpression where)
    {
        // setWhere and setFilter share one field, so the last call wins.
        this.filter = where;
    }

    public void setExpandFilter(FilterExpression expandFilter)
    {
        this.expandFilter = expandFilter;
    }

    public void setTaskFilters(EntityList<TaskFilter> taskFilters)
    {
        this.taskFilters = taskFilters;
    }

    public EntityList<FilterExpression> getGroupBy()
    {
        return groupBy;
    }

    /**
     * ROLLUP, CUBE or null.
     */
    public String getGroupByOption()
    {
        return groupByOption;
    }

    /**
     * The option is replaced along with the list, so passing only a list also clears any earlier
     * ROLLUP or CUBE.
     */
    public void setGroupBy(EntityList<FilterExpression> groupBy, String groupByOption)
    {
        this.groupBy = groupBy;
        this.groupByOption = groupByOption;
    }

    public BooleanExpression getHaving()
    {
        return having;
    }

    public void setHaving(BooleanExpression having)
    {
        this.having = having;
    }

    public FilterExpression getOrderBy()
    {
        return orderBy;
    }

    public void setOrderBy(FilterExpression orderBy)
    {
        this.orderBy = orderBy;
    }

    /**
     * True when the task groups or an output column calls an aggregate function.
     */
    public boolean isAggregate()
    {
        // A non-empty grouping is enough; an empty list falls through to the column check.
        if (groupBy != null && groupBy.size() > 0)
            return true;
        for (ColumnOperand c : getColumns())
        {
            // Only function-call columns count, so a plain column named SUM does not make the task
            // aggregate.
            if (c instanceof FunctionCallExpression && StringUtils.isOneOf(AGGREGATES, c.getName()))
                return true;
        }
        return false;
    }

    @Override
    public EditableTask clone()
    {
        // super.clone copies fields, so the copy keeps the same id.
        EditableTask copy = (EditableTask) super.clone();
        // Only assignments and groupBy pass through copyOf; taskFilters and the filter, having and
        // order expressions are the same objects in both tasks.
        copy.assignments = copyOf(assignments);
        copy.groupBy = copyOf(groupBy);
        return copy;
    }
}
