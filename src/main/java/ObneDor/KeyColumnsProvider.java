/*
 * Keeps key columns per lower-cased table name, and the subclass's populate fills them lazily on
 * the first lookup.
 */
package ObneDor;

import java.util.Hashtable;

/**
 * The table of key columns: by lower-case table name, the columns that a row of that
 * table is looked up by (the parent keys its address needs). populate fills it.
 */
public abstract class KeyColumnsProvider
{
    protected final Hashtable<String, String[]> keyColumns = new Hashtable<String, String[]>();

    public abstract void populate();

    /** The key columns of a table (any case), or an empty array. */
    public String[] getKeyColumns(String table)
    {
        // While the table stays empty, populate runs again on every call.
        if (keyColumns.isEmpty())
            populate();
        // Because lookups are lower-cased, populate must store lower-case names for them to match.
        String[] keys = table == null ? null : keyColumns.get(table.toLowerCase());
        return keys == null ? new String[0] : keys;
    }
}
