/*
 * Holds a connection's settings in the inherited request values and exposes them as connection
 * properties. It also remembers the last operation's context and keeps a cache of column SQL types
 * per table that stays filled for the connection's life.
 */
package ObneDor;

/**
 * A connection's settings: the properties it was opened with (Url, User, Password,
 * AuthScheme, PageSize, Timeout ...) and what it keeps between operations (_persist_authcookie,
 * _persist_expires, _persist_digestheader ...). Names ignore case.
 */
public class ConnectionInfo extends RequestParams implements ConnectionProperties
{
    private ClientContext context;
    /**
     * Keys are lower-cased table names, so lookups for "Tasks" and "TASKS" share one entry.
     */
    private final java.util.Hashtable<String, TypeLookup> columnTypes = new java.util.Hashtable<String, TypeLookup>();

    @Override
    public String getProperty(String name)
    {
        // Reads straight from the inherited request values.
        return get(name);
    }

    public void setProperty(String name, String value)
    {
        set(name, value);
    }

    /** The schema the tables are listed under: the Schema property, else "MicrosoftProject". */
    public String getSchemaName()
    {
        return StringUtils.defaultIfEmpty(get("Schema"), "MicrosoftProject");
    }

    /** The catalog the tables are listed under: the Catalog property, else "MicrosoftProject". */
    public String getCatalogName()
    {
        return StringUtils.defaultIfEmpty(get("Catalog"), "MicrosoftProject");
    }

    /** The context of the operation that last used this connection, or null. */
    public ClientContext getContext()
    {
        return context;
    }

    void setContext(ClientContext context)
    {
        this.context = context;
    }

    /**
     * The SQL types of a table's columns, kept per table name (ignoring case) for the life of the
     * connection and filled by whoever reads the table's schema; catalog and schema are not used.
     */
    public TypeLookup getColumnTypes(String catalog, String schema, String table)
    {
        // A null table uses the "" key; Hashtable's computeIfAbsent is synchronized, so two
        // threads asking first get the same TypeLookup.
        return columnTypes.computeIfAbsent(table == null ? "" : table.toLowerCase(), k -> new TypeLookup());
    }
}
