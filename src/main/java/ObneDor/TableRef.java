/*
 * An immutable pairing of a table name with an optional alias. getAlias falls back to the name, so
 * callers always have a label to match against.
 */
package ObneDor;

/**
 * A table named in a query, with the alias it goes by.
 */
public class TableRef
{
    private final String name;
    private final String alias;

    public TableRef(String name, String alias)
    {
        this.name = name;
        this.alias = alias;
    }

    public String getName()
    {
        return name;
    }

    /**
     * The alias, or the table name when none was given.
     */
    public String getAlias()
    {
        return alias == null ? name : alias;
    }
}
