/*
 * Wraps one folded constant, with equality and hash taken from the wrapped value, so nodes with
 * equal values compare and hash alike; a null value is the unknown.
 */
package ObneDor;

import java.util.Objects;

/**
 * The constant value an expression folds to; null stands for SQL's unknown.
 */
public final class ValueNode
{
    private final Object value;

    public ValueNode(Object value)
    {
        this.value = value;
    }

    public Object getValue()
    {
        return value;
    }

    @Override
    public boolean equals(Object other)
    {
        // Two nodes that both hold null are equal, so every unknown equals ValueLogic.UNKNOWN;
        // Integer 1 and Long 1 are not equal.
        return other instanceof ValueNode && Objects.equals(value, ((ValueNode) other).value);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(value);
    }
}
