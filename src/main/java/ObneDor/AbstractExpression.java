/*
 * Holds the two operands of a binary condition and acts as the query tree node for it. Folding is
 * bottom-up. combine walks the left and right subtrees before calling the visitor on this node.
 * merge folds another node's constant into this one through foldValues. Once a constant is set, it
 * drives the flags isFiltered, isNullable and isResolved, and the two row passes. evaluate repeats
 * the constant's value for every input row; execute passes all rows through only for TRUE. The
 * last output is kept until close.
 */
package ObneDor;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of a binary condition node (kind "LOGICAL" and the like) in a select's
 * query tree. It holds the two operands, combines them bottom-up into a constant where they fold,
 * and answers as a query tree node whose children are its operands. Evaluating gives the folded
 * value for every input row (null while unknown); executing keeps the rows when the value is TRUE.
 */
public abstract class AbstractExpression extends BooleanExpression implements ProjectEntity
{
    /**
     * Serves as both the node name and its label.
     */
    private final String kind;
    private final ProjectEntity selectNode;
    private FilterExpression left;
    private FilterExpression right;
    /**
     * Only set and cleared in this class; nothing here reads it.
     */
    private KeyValueStore store;
    private int index;
    private int level;
    /**
     * The last result of evaluate or execute; getOutput returns it and close drops it.
     */
    private QueryOutput output;

    protected AbstractExpression(String kind, ProjectEntity selectNode, LogicalCondition expression)
    {
        this.kind = kind;
        this.selectNode = selectNode;
        this.left = expression.getLeft();
        this.right = expression.getRight();
    }

    public FilterExpression getLeft()
    {
        return left;
    }

    public FilterExpression getRight()
    {
        return right;
    }

    /**
     * Combines the operands first (deepest nodes first), then tells the visitor of this node.
     */
    public void combine(ExprVisitor visitor) throws Exception
    {
        // Post-order: only operands that are themselves binary conditions are descended into, and
        // both subtrees are handled before this node is visited.
        if (left instanceof AbstractExpression)
            ((AbstractExpression) left).combine(visitor);
        if (right instanceof AbstractExpression)
            ((AbstractExpression) right).combine(visitor);
        // A null visitor, as prepare passes, just walks the tree without visiting anything.
        if (visitor != null)
            visitor.visit(this);
    }

    /**
     * The value of this node's operator applied to two operand values.
     */
    protected abstract ValueNode combineValues(ValueNode firstValue, ValueNode secondValue);

    /**
     * The value of two nodes of this kind folded into one, as merge does.
     */
    protected abstract ValueNode foldValues(ValueNode firstValue, ValueNode secondValue);

    public boolean isLogical()
    {
        return false;
    }

    public boolean hasExpression()
    {
        return left != null || right != null;
    }

    /**
     * The join clause the condition belongs to, or null.
     */
    public JoinClause getPredicate()
    {
        return null;
    }

    public String getTargetName()
    {
        return null;
    }

    @Override
    public String getName()
    {
        return kind;
    }

    @Override
    public ProjectEntity getParent()
    {
        return selectNode;
    }

    @Override
    public void replaceChild(ChildNode oldChild, ChildNode newChild)
    {
        // Matched by identity. A child that is neither operand is ignored, and if both operands
        // are the same object only left is replaced.
        if (oldChild == left)
            left = (FilterExpression) newChild;
        else if (oldChild == right)
            right = (FilterExpression) newChild;
    }

    @Override
    public List<ChildNode> getChildren()
    {
        // Always two entries, in left then right order, including an operand that is null.
        List<ChildNode> children = new ArrayList<ChildNode>();
        children.add(left);
        children.add(right);
        return children;
    }

    @Override
    public boolean isAggregate()
    {
        return false;
    }

    @Override
    public boolean isGrouped()
    {
        return false;
    }

    @Override
    public boolean isSorted()
    {
        return false;
    }

    /**
     * Restricts rows unless it folded to TRUE.
     */
    @Override
    public boolean isFiltered()
    {
        // An unresolved node (null constant) counts as filtered, as does FALSE or an unknown
        // value.
        return !ValueLogic.TRUE.equals(getConstantValue());
    }

    @Override
    public boolean isJoined()
    {
        return getPredicate() != null;
    }

    @Override
    public boolean isUnique()
    {
        return false;
    }

    /**
     * Can be unknown unless it folded to TRUE or FALSE.
     */
    @Override
    public boolean isNullable()
    {
        ValueNode v = getConstantValue();
        // True when there is no constant yet, or when the constant holds a null value.
        return v == null || v.getValue() == null;
    }

    @Override
    public boolean isVisible()
    {
        return false;
    }

    @Override
    public boolean isResolved()
    {
        return getConstantValue() != null;
    }

    @Override
    public void setStore(KeyValueStore store)
    {
        this.store = store;
    }

    @Override
    public String getLabel()
    {
        return kind;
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
        return new ValueRange(start, end);
    }

    @Override
    public void prepare(ExecutionContext context) throws Exception
    {
        combine(null);
    }

    @Override
    public QueryOutput evaluate(QueryInput input) throws Exception
    {
        ValueNode v = getConstantValue();
        // Example: 3 input rows and a constant whose value is x give [x, x, x]; with no constant
        // they give three nulls.
        return fill(input, input.size(), false, v == null ? null : v.getValue());
    }

    @Override
    public QueryOutput execute(QueryInput input) throws Exception
    {
        // A folded TRUE copies every input row; any other state gives an empty output.
        return fill(input, ValueLogic.TRUE.equals(getConstantValue()) ? input.size() : 0, true, null);
    }

    /**
     * With copyRows, row i is taken from the input; otherwise every row is value. When copying,
     * count must not exceed input.size().
     */
    private QueryOutput fill(QueryInput input, int count, boolean copyRows, Object value)
    {
        List<Object> rows = new ArrayList<Object>();
        for (int i = 0; i < count; i++)
            rows.add(copyRows ? input.get(i) : value);
        output = new Output(rows);
        return output;
    }

    @Override
    public ProjectEntity[] getDependencies()
    {
        // A node built without a select node depends on nothing.
        return selectNode == null ? new ProjectEntity[0] : new ProjectEntity[] { selectNode };
    }

    /**
     * Folds another node's constant into this one's; false when either is not constant.
     */
    @Override
    public boolean merge(ProjectEntity other, ExecutionContext context) throws Exception
    {
        // Both nodes must already have constants; for a non-condition or an unfolded node, this
        // one is left unchanged.
        if (!(other instanceof AbstractExpression) || getConstantValue() == null
                || ((AbstractExpression) other).getConstantValue() == null)
            return false;
        setConstantValue(foldValues(getConstantValue(), ((AbstractExpression) other).getConstantValue()));
        return true;
    }

    @Override
    public QueryOutput getOutput()
    {
        return output;
    }

    @Override
    public void close() throws Exception
    {
        // After close, getOutput is null until the next evaluate or execute.
        output = null;
        store = null;
    }

    private static final class Output implements QueryOutput
    {
        private final List<Object> rows;

        Output(List<Object> rows)
        {
            this.rows = rows;
        }

        @Override
        public int size()
        {
            return rows.size();
        }

        @Override
        public Object get(int index)
        {
            return rows.get(index);
        }
    }
}
