/*
 * Base expression node that can carry the constant it folds to and can be copied with clone.
 */
package ObneDor;

/**
 * The SQL engine's expression node, the base of every filter, select and value
 * expression. A node may carry the constant value it folds to.
 */
public abstract class FilterExpression implements Cloneable, ChildNode
{
    private ValueNode constantValue;

    /**
     * The value this expression folds to, or null when it is not constant.
     */
    public ValueNode getConstantValue()
    {
        return constantValue;
    }

    public void setConstantValue(ValueNode value)
    {
        constantValue = value;
    }

    @Override
    public FilterExpression clone()
    {
        try
        {
            // Object.clone copies fields only, so the copy shares the same constantValue node; the
            // class is Cloneable, so this catch is not normally reached.
            return (FilterExpression) super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}
