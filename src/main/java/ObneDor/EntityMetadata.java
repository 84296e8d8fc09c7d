/*
 * Holds a table's columns as given and finds one by a linear, case-insensitive name scan in which
 * the first match wins.
 */
package ObneDor;

/**
 * The columns of one table, in order, looked up by name ignoring case.
 */
public class EntityMetadata
{
    private final Column[] columns;

    public EntityMetadata(Column[] columns)
    {
        this.columns = columns;
    }

    public Column[] getColumns()
    {
        // Returns the array itself, so changes to it change this metadata.
        return columns;
    }

    public boolean hasColumn(String name)
    {
        return getColumn(name) != null;
    }

    /** The column, or null. */
    public Column getColumn(String name)
    {
        // A null name matches no column, so the result is null.
        for (Column c : columns)
            if (c.name.equalsIgnoreCase(name))
                return c;
        return null;
    }
}
