/*
 * Holds each task's order-by expression by task id. A null order removes the entry because
 * Hashtable rejects null values, and getOrderBy then returns null.
 */
package ObneDor;

import java.util.Hashtable;

/**
 * What planning passes on to the tasks it makes: the order by of each task, by id.
 */
public class TaskContext
{
    private final Hashtable<String, FilterExpression> orderBy = new Hashtable<String, FilterExpression>();

    public void setOrderBy(String taskId, FilterExpression order)
    {
        if (order == null)
            orderBy.remove(taskId);
        else
            orderBy.put(taskId, order);
    }

    public FilterExpression getOrderBy(String taskId)
    {
        return orderBy.get(taskId);
    }
}
