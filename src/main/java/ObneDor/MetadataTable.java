package ObneDor;

/**
 * The base of a metadata table (sys_procedureparameters ...): its connection, name,
 * column names and the criteria it was asked with (SPECIFIC_NAME = x picks procedureName);
 * no logger is set, so the subclass drops the errors it would log.
 */
public abstract class MetadataTable
{
    private final DriverConnection connection;
    protected String tableName = "sys_procedureparameters";
    protected String[] columns = { "SPECIFIC_CATALOG", "SPECIFIC_SCHEMA", "SPECIFIC_NAME", "ORDINAL_POSITION", "PARAMETER_MODE",
        "PARAMETER_NAME", "DATA_TYPE", "CHARACTER_MAXIMUM_LENGTH", "CHARACTER_OCTET_LENGTH", "NUMERIC_PRECISION", "NUMERIC_SCALE",
        "CHARACTER_SET_NAME", "COLLATION_NAME", "DTD_IDENTIFIER", "ROUTINE_TYPE" };
    protected String procedureName;
    protected Logger logger;
    protected Object logContext = "";

    protected MetadataTable(DriverConnection connection, Criterion[] criteria)
    {
        this.connection = connection;
        if (criteria != null)
            for (Criterion c : criteria)
                if ("SPECIFIC_NAME".equalsIgnoreCase(c.column))
                    procedureName = c.value;
    }

    public DriverConnection getConnection()
    {
        return connection;
    }

    public abstract QueryResult build() throws Exception;
}
