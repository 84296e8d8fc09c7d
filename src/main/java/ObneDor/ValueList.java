/*
 * Holds the engine's values in one growable list that serves three roles through its interfaces.
 * It is a sequence read by index, and it is an input and output of queries, where rows are
 * appended one at a time and the last row is read back by tail. The varargs constructor seeds it
 * with the given values in order.
 */
package ObneDor;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's list of values: a row of values, or a list of rows (each an ObjectList).
 */
final class ValueList implements ObjectSequence, QueryInput, QueryOutput
{
    private final List<Object> items = new ArrayList<Object>();

    ValueList(Object... values)
    {
        // With no arguments the list starts empty; each value is added as it is, so an ObjectList
        // passed here also counts as a row.
        for (Object v : values)
        {
            items.add(v);
        }
    }

    @Override
    public int size()
    {
        return items.size();
    }

    @Override
    public Object get(int index)
    {
        return items.get(index);
    }

    @Override
    public void clear()
    {
        items.clear();
    }

    /**
     * The last element, or null when empty.
     */
    @Override
    public ObjectList tail()
    {
        // The last element must be an ObjectList, as append adds; if the last constructor value is
        // of another type, the cast fails with ClassCastException.
        return items.isEmpty() ? null : (ObjectList) items.get(items.size() - 1);
    }

    @Override
    public void append(ObjectList o)
    {
        items.add(o);
    }

    @Override
    public String toString()
    {
        return items.toString();
    }
}
