package ObneDor;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of write operations on a table: the operation's name, its type mapping,
 * the dialect of its connection, the target table, its columns and the indexes of the key
 * columns. buildCommand gives the operation's SQL with one parameter per column: an UPSERT
 * merges a one-row parameter select (SELECT ... FROM DUAL) into the table through the dialect's
 * buildMerge; anything else is an INSERT.
 */
public abstract class BaseOperation
{
    protected String operationName;
    private TypeMapper typeMapper;
    private SqlDialect dialect;
    private String tableName;
    private List<String> columns = new ArrayList<String>();
    private int[] keyColumns = new int[0];

    protected BaseOperation(TypeMapper typeMapper)
    {
        this.typeMapper = typeMapper;
        operationName = "INSERT";
    }

    protected BaseOperation(ConnectionSource source, TypeMapper typeMapper) throws Exception
    {
        this(typeMapper);
        dialect = source.getDialect();
    }

    public String getOperationName()
    {
        return operationName;
    }

    public TypeMapper getTypeMapper()
    {
        return typeMapper;
    }

    public void setTarget(String tableName, List<String> columns, int[] keyColumns)
    {
        this.tableName = tableName;
        this.columns = new ArrayList<String>(columns);
        this.keyColumns = keyColumns.clone();
    }

    /**
     * Takes over the other operation's name, type mapping, dialect and target.
     */
    protected void copyFrom(BaseOperation other)
    {
        operationName = other.operationName;
        typeMapper = other.typeMapper;
        dialect = other.dialect;
        tableName = other.tableName;
        columns = new ArrayList<String>(other.columns);
        keyColumns = other.keyColumns.clone();
    }

    public String buildCommand() throws Exception
    {
        if (dialect == null)
        {
            throw new IllegalStateException(operationName + " has no connection.");
        }
        String marker = dialect.getParameterMarker();
        StringBuilder values = new StringBuilder();
        StringBuilder row = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < columns.size(); i++)
        {
            String sep = i > 0 ? "," : "";
            values.append(sep).append(marker);
            row.append(sep).append(marker).append(" AS ").append(dialect.formatColumnName(columns.get(i)));
            names.append(sep).append(dialect.formatColumnName(columns.get(i)));
        }
        String table = dialect.quoteIdentifier(tableName);
        if ("UPSERT".equals(operationName))
        {
            return dialect.buildMerge(table, "(SELECT " + row + " FROM DUAL)", columns, keyColumns);
        }
        return "INSERT INTO " + table + " (" + names + ") VALUES (" + values + ")";
    }
}
