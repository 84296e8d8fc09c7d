/*
 * Subclasses supply buildVariant, and expand calls it with the context fixed at construction. The
 * static helpers form a pipeline: compileExpression gathers the columns and function calls an
 * expression uses, buildColumnMap maps each of them to a task column by position or renames it
 * through a calendar table, and remapColumns rewrites the expression through that map. Columns
 * absent from the map pass through remapColumns unchanged.
 */
package ObneDor;

import java.util.Hashtable;
import java.util.List;

/**
 * The base of the task expanders. expand asks buildVariant for the expanded variant
 * of the context's task. The helpers gather the columns an expression refers to, map them to a
 * variant's columns and rewrite the expression through that map.
 */
abstract class TaskExpanderBase
{
    protected final ProjectContext context;

    protected TaskExpanderBase(ProjectContext context)
    {
        this.context = context;
    }

    protected abstract PageRange buildVariant(ProjectContext context, TaskContext project) throws Exception;

    /**
     * The variant of the context's task, or null when it has none.
     */
    public PageRange expand(TaskContext project) throws Exception
    {
        // Always passes the stored context, so every call gives the subclass the same
        // ProjectContext.
        return buildVariant(context, project);
    }

    /**
     * Adds to inputSelection, once each, the column references and function calls of e (also inside functions,
     * arithmetic and casts) and, when withClauseColumns is set, the compiled clause columns.
     */
    protected static void compileExpression(BooleanExpression e, List compiledCols, EntityList<ColumnOperand> inputSelection,
            ProjectContext context, boolean withClauseColumns)
    {
        // Columns from the expression come first and clause columns after them; contains prevents
        // duplicates.
        collectColumns(e, inputSelection);
        if (withClauseColumns && compiledCols != null)
        {
            for (Object c : compiledCols)
            {
                // Entries of compiledCols that are not ColumnOperands are skipped.
                if (c instanceof ColumnOperand && !inputSelection.contains(c))
                    inputSelection.add((ColumnOperand) c);
            }
        }
    }

    private static void collectColumns(FilterExpression e, EntityList<ColumnOperand> columns)
    {
        if (e instanceof ColumnRefExpression)
        {
            // Duplicates are decided by the list's contains, which relies on the column's
            // equality.
            if (!columns.contains(e))
                columns.add((ColumnOperand) e);
        }
        else if (e instanceof LogicalExpression)
        {
            collectColumns(((LogicalExpression) e).getLeft(), columns);
            collectColumns(((LogicalExpression) e).getRight(), columns);
        }
        else if (e instanceof ComparisonExpression)
        {
            collectColumns(((ComparisonExpression) e).getLeft(), columns);
            collectColumns(((ComparisonExpression) e).getRight(), columns);
        }
        else if (e instanceof NotExpression)
            collectColumns(((NotExpression) e).getOperand(), columns);
        else if (e instanceof FunctionCallExpression)
        {
            // The call itself is added before its arguments' columns, so f(a) yields both f(a) and
            // a. Literals and other node kinds add nothing.
            if (!columns.contains(e))
                columns.add((ColumnOperand) e);
            for (FilterExpression arg : ((FunctionCallExpression) e).getArguments())
                collectColumns(arg, columns);
        }
        else if (e instanceof ArithmeticExpression)
        {
            collectColumns(((ArithmeticExpression) e).getLeft(), columns);
            collectColumns(((ArithmeticExpression) e).getRight(), columns);
        }
        else if (e instanceof CastExpression)
            collectColumns(((CastExpression) e).getOperand(), columns);
    }

    /**
     * Maps each input column to the task column at the position where taskGrouping holds a
     * column of the same name or alias (ignoring case). A column found nowhere there is renamed
     * when taskCalendar maps its name, and otherwise left out of the map.
     */
    protected static Hashtable<ColumnOperand, ColumnOperand> buildColumnMap(ProjectContext context, EntityList<ColumnOperand> inputSelection,
            Assignment tsr, EntityList taskCols, EntityList taskGrouping, Hashtable<String, String> taskCalendar,
            EntityList<ColumnOperand> taskSort)
    {
        Hashtable<ColumnOperand, ColumnOperand> map = new Hashtable<ColumnOperand, ColumnOperand>();
        for (ColumnOperand c : inputSelection)
        {
            // taskGrouping and taskCols are read as parallel lists. For example, with grouping [x,
            // y], cols [t0, t1] and an input column named Y, i is 1 and Y maps to t1.
            int i = taskGrouping == null ? -1 : indexOf(taskGrouping, c.getName());
            if (i >= 0 && i < taskCols.size())
                map.put(c, (ColumnOperand) taskCols.get(i));
            else if (taskCalendar != null && c.getName() != null && taskCalendar.containsKey(c.getName()))
                map.put(c, new ColumnRef(c.getTable(), taskCalendar.get(c.getName()), c.getAlias(), null));
        }
        return map;
    }

    private static int indexOf(EntityList columns, String name)
    {
        // A null name matches nothing, not even a column with a null name.
        if (name == null)
            return -1;
        for (int i = 0; i < columns.size(); i++)
        {
            ColumnOperand c = (ColumnOperand) columns.get(i);
            // The name is checked before the alias, so the first position matching either one
            // wins.
            if (StringUtils.equalsIgnoreCase(name, c.getName()) || StringUtils.equalsIgnoreCase(name, c.getAlias()))
                return i;
        }
        return -1;
    }

    /**
     * e with every column that is a key of colMap replaced by its value; e itself when none is.
     */
    protected static FilterExpression remapColumns(FilterExpression e, final Hashtable<ColumnOperand, ColumnOperand> colMap)
    {
        // Lookup goes through the Hashtable's equals and hashCode, so a node equal to a key is
        // replaced even when it is a different object.
        return ExpressionTreeUtil.rewriteTree(e, null, new ExpressionRewriter()
        {
            @Override
            public boolean matches(FilterExpression node, FilterExpression parent)
            {
                // instanceof also excludes null, which Hashtable.containsKey would reject.
                return node instanceof ColumnOperand && colMap.containsKey(node);
            }

            @Override
            public FilterExpression rewrite(FilterExpression node, FilterExpression parent)
            {
                return colMap.get(node);
            }
        });
    }
}
