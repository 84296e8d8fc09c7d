/*
 * Maps column names to java.sql.Types codes, folding names to lower case both when storing and
 * when looking up, so that any spelling of a name finds the same entry.
 */
package ObneDor;

import java.util.Hashtable;

/**
 * The SQL types of a table's columns, by column name without regard to case.
 */
public class TypeLookup
{
    private final Hashtable<String, Integer> types = new Hashtable<String, Integer>();

    public void put(String column, int sqlType)
    {
        // A null column name fails here with a NullPointerException from toLowerCase.
        types.put(column.toLowerCase(), sqlType);
    }

    public boolean hasColumn(String column)
    {
        // A null name counts as absent, so getColumnType(null) gives VARCHAR instead of failing.
        return column != null && types.containsKey(column.toLowerCase());
    }

    /**
     * The column's java.sql.Types code; Types.VARCHAR for an unknown column.
     */
    public int getColumnType(String column)
    {
        return hasColumn(column) ? types.get(column.toLowerCase()) : java.sql.Types.VARCHAR;
    }
}
