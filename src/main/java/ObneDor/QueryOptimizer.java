/*
 * One optimizer is bound to one ProjectContext. Calling run applies optimize to that context and
 * installs the task it returns. createAlias and flatten are helpers for subclasses that wrap a
 * task in an outer query.
 */
package ObneDor;

import java.util.HashSet;
import java.util.Set;

/**
 * The base of the plan optimizers. run asks optimize for a new form of the
 * context's task; a task it returns replaces the context's task. flatten turns a task into a
 * one-level task that reads it as a derived table under an alias.
 */
abstract class QueryOptimizer
{
    protected final ProjectContext context;
    /**
     * Aliases already given out by this optimizer instance; separate optimizers can give out the
     * same name.
     */
    private final Set<String> aliases = new HashSet<String>();

    protected QueryOptimizer(ProjectContext context)
    {
        this.context = context;
    }

    /**
     * True when no other optimizer may change a task after this one did.
     */
    public abstract boolean isExclusive();

    /**
     * The optimized form of projectContext's task, or null when there is none.
     */
    protected abstract PageRange optimize(ProjectContext projectContext, TaskContext taskContext) throws Exception;

    public PageRange run(TaskContext taskContext) throws Exception
    {
        PageRange result = optimize(context, taskContext);
        // Only a Task result replaces the context's task; any other PageRange, or null, is
        // returned without changing the context.
        if (result instanceof Task)
            context.setTask((Task) result);
        return result;
    }

    /**
     * The base name, or the base name with a number when this optimizer already gave it out.
     */
    protected String createAlias(String base)
    {
        String alias = base;
        // createAlias("t") gives "t", then "t_1", then "t_2", because add fails for a name already
        // in the set.
        for (int i = 1; !aliases.add(alias); i++)
            alias = base + "_" + i;
        return alias;
    }

    /**
     * A task that selects the task's output columns from the task read under alias, ordered by
     * orderBy. A column is referred to by its alias when it has one.
     */
    protected EditableTask flatten(EditableTask task, String alias, FilterExpression orderBy)
    {
        TableRef source = new TableRef(alias, null);
        EntityList<ColumnOperand> columns = new EntityList<ColumnOperand>();
        for (ColumnOperand c : task.getColumns())
            columns.add(new ColumnRef(source, c.hasAlias() ? c.getAlias() : c.getName(), null));
        EditableTask flat = new EditableTask(alias, columns);
        // The assignment makes the original task the derived table read under alias.
        flat.setAssignment(new Assignment(alias, null, null, task, null, null, null, 0, 0, null));
        flat.setOrderBy(orderBy);
        return flat;
    }
}
