/*
 * Wraps one registered table's parameter set so its values are read by name.
 */
package ObneDor;

import java.util.ArrayList;

/**
 * A registered table's row as the column lister reads it: its values by name, and
 * its name (TableName).
 */
public class ColumnRow
{
    private final RequestParams values;

    public ColumnRow(RequestParams values)
    {
        this.values = values;
    }

    public String get(String name)
    {
        return values.get(name);
    }

    public String getName()
    {
        return values.get("TableName");
    }

    /** Table rows in the order registered. */
    public static class Rows extends ArrayList<ColumnRow>
    {
        @Override
        public ColumnRow[] toArray()
        {
            // Passing an empty array lets toArray allocate one of the right size. The covariant
            // override gives callers ColumnRow[] instead of Object[].
            return toArray(new ColumnRow[0]);
        }
    }
}
