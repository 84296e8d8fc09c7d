package ObneDor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The planning context of one query: the task being planned and the settings
 * looked up by key (a task id, a QueryOption, or a ClauseType for the columns that clause needs).
 */
public class ProjectContext
{
    private Task task;
    private final Hashtable<Object, Object> settings = new Hashtable<Object, Object>();

    public ProjectContext(Task task)
    {
        this.task = task;
    }

    public Task getTask()
    {
        return task;
    }

    public void setTask(Task task)
    {
        this.task = task;
    }

    /**
     * The setting stored under key, or null.
     */
    public Object lookup(Object key)
    {
        return settings.get(key);
    }

    public void put(Object key, Object value)
    {
        settings.put(key, value);
    }

    /**
     * The columns that the clause needs besides those it names; empty when none were put.
     */
    public List getClauseColumns(ClauseType clause)
    {
        Object columns = settings.get(clause);
        return columns instanceof List ? (List) columns : new ArrayList<ColumnOperand>();
    }
}
