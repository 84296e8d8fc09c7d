/*
 * An immutable sort or partition key that wraps another expression and is itself a
 * FilterExpression. It can therefore be stored wherever an expression goes, such as a TaskContext
 * order-by entry. direction is the order the query asks for and ascending is the data's own order;
 * the two are set separately and never checked against each other.
 */
package ObneDor;

/**
 * An ORDER BY or PARTITION key of a task: its expression, the direction the query asks for, and
 * whether the key's values themselves run ascending. A task's order by may be one.
 */
public class TaskFilter extends FilterExpression
{
    private final FilterExpression expression;
    private final SortOrder direction;
    private final boolean ascending;

    public TaskFilter(FilterExpression expression, SortOrder direction, boolean ascending)
    {
        this.expression = expression;
        this.direction = direction;
        this.ascending = ascending;
    }

    public FilterExpression getExpression()
    {
        return expression;
    }

    public SortOrder getDirection()
    {
        return direction;
    }

    public boolean isAscending()
    {
        return ascending;
    }
}
