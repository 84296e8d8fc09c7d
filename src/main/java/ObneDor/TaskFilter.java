package ObneDor;

/**
 * An ORDER BY or PARTITION key of a task: the direction the query asks for, and
 * whether the key's values themselves run ascending.
 */
public class TaskFilter
{
    private final SortOrder direction;
    private final boolean ascending;

    public TaskFilter(FilterExpression expression, SortOrder direction, boolean ascending)
    {
        this.direction = direction;
        this.ascending = ascending;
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
