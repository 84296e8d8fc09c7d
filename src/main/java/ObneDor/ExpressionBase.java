/*
 * Gives concrete expression nodes the bookkeeping that ProjectEntity asks for, so a subclass only
 * supplies the column metadata and the evaluation. execute calls getResult, keeps the output only
 * when it is a QueryOutput and returns it. prepare stores the context that marks the node
 * resolved, and close drops both the context and the output. Registered expressions are a plain
 * list that replaceChild edits in place, and apart from isResolved the flag methods look at
 * nothing but the name.
 */
package ObneDor;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the engine's expression nodes: a named node over a source node, with
 * the expressions it registered, its place in the tree (parent, index, level) and the output of
 * its last run; it is resolved once prepared.
 */
abstract class ExpressionBase implements ProjectEntity
{
    /**
     * Also serves as the label; isGrouped and isSorted test this text.
     */
    private final String name;
    private final ProjectEntity source;
    /**
     * Dependencies added by register; replaceChild swaps entries by position.
     */
    private final List<Object> registered = new ArrayList<Object>();
    private SortableNode parent;
    /**
     * Non-null exactly between prepare and close.
     */
    private ExecutionContext context;
    private QueryOutput output;
    private int index;
    private int level;

    protected ExpressionBase(String name, ProjectEntity source)
    {
        this.name = name;
        this.source = source;
    }

    protected abstract ColumnMeta getColumnMeta(int position, int recordCount);

    protected abstract ResultItem evaluate(ObjectList scope) throws Exception;

    public abstract ResultItem getResult(ObjectList scope) throws Exception;

    /**
     * Keeps an expression this node depends on.
     */
    protected void register(Object expression)
    {
        registered.add(expression);
    }

    protected void unregister(Object expression)
    {
        registered.remove(expression);
    }

    public ProjectEntity getSource()
    {
        return source;
    }

    @Override
    public String getName()
    {
        return name;
    }

    public SortableNode getParent()
    {
        return parent;
    }

    void setParent(SortableNode parent)
    {
        this.parent = parent;
    }

    @Override
    public void replaceChild(ChildNode oldChild, ChildNode newChild)
    {
        // Only the first equal entry is replaced; a child that was never registered leaves the
        // list unchanged.
        int i = registered.indexOf(oldChild);
        if (i >= 0)
        {
            registered.set(i, newChild);
        }
    }

    @Override
    public boolean isAggregate()
    {
        return false;
    }

    @Override
    public boolean isGrouped()
    {
        // The test is case-sensitive: a name GROUP, or one containing PARTITION BY, counts, so a
        // name group does not.
        return name.equals("GROUP") || name.contains("PARTITION BY");
    }

    @Override
    public boolean isSorted()
    {
        return name.contains("ORDER BY");
    }

    @Override
    public boolean isFiltered()
    {
        return false;
    }

    @Override
    public boolean isJoined()
    {
        return false;
    }

    @Override
    public boolean isUnique()
    {
        return false;
    }

    @Override
    public boolean isNullable()
    {
        return true;
    }

    @Override
    public boolean isVisible()
    {
        return true;
    }

    @Override
    public boolean isResolved()
    {
        return context != null;
    }

    @Override
    public void setStore(KeyValueStore store)
    {
        // A null store is ignored; otherwise the node's keys are collected into it.
        if (store != null)
        {
            collectInto(store);
        }
    }

    /**
     * Puts this node's keys into the store; nodes without keys add nothing.
     */
    public void collectInto(KeyValueStore bag)
    {
    }

    @Override
    public String getLabel()
    {
        return name;
    }

    @Override
    public String getAlias()
    {
        return null;
    }

    @Override
    public int getIndex()
    {
        return index;
    }

    @Override
    public void setIndex(int index)
    {
        this.index = index;
    }

    @Override
    public int getLevel()
    {
        return level;
    }

    @Override
    public void setLevel(int level)
    {
        this.level = level;
    }

    @Override
    public ValueRange getRange(int start, int end)
    {
        // Each call builds a new range; the bounds are passed on unchecked.
        return new ValueRange(start, end);
    }

    @Override
    public void prepare(ExecutionContext context) throws Exception
    {
        this.context = context;
    }

    @Override
    public QueryOutput evaluate(QueryInput input) throws Exception
    {
        return execute(input);
    }

    /**
     * Runs the node over the input rows; the output is kept until close.
     */
    @Override
    public QueryOutput execute(QueryInput input) throws Exception
    {
        // The input goes to getResult as its scope.
        ResultItem result = getResult(input);
        // A result of any other kind leaves no output, so execute and getOutput then return null.
        output = result instanceof QueryOutput ? (QueryOutput) result : null;
        return output;
    }

    @Override
    public ProjectEntity[] getDependencies()
    {
        // Without a source the node has no dependencies and an empty array is returned.
        return source == null ? new ProjectEntity[0] : new ProjectEntity[] { source };
    }

    @Override
    public boolean merge(ProjectEntity other, ExecutionContext context) throws Exception
    {
        // Never merges, so a caller keeps both nodes.
        return false;
    }

    @Override
    public QueryOutput getOutput()
    {
        return output;
    }

    @Override
    public void close() throws Exception
    {
        // After close the node reports itself unresolved until prepare is called again.
        output = null;
        context = null;
    }
}
