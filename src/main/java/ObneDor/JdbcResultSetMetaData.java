/*
 * Answers column questions for one result from the column array and projection context a
 * JdbcResultSet hands over. Each per-column method checks the 1-based index through column(), then
 * reads the ResultColumn's name or sqlType or the context's table name. The rest throw
 * JdbcConnection.unsupported().
 */
package ObneDor;

import static ObneDor.JdbcConnection.unsupported;

import java.sql.JDBCType;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * ResultSetMetaData over a result's columns and its projection context.
 */
public class JdbcResultSetMetaData implements ResultSetMetaData {
    /**
     * The same array the result set reads, so index n maps to columns[n - 1] here as it does
     * there.
     */
    private final ResultColumn[] columns;
    private final ProjectionContext context;

    protected JdbcResultSetMetaData(JdbcConnection connection, ResultColumn[] requestedColumns, ProjectionContext projectionInfoContext) {
        columns = requestedColumns;
        context = projectionInfoContext;
    }

    /**
     * Turns a 1-based JDBC index into an array entry; 0 or a value above the column count raises
     * an SQLException naming the index.
     */
    private ResultColumn column(int column) throws SQLException {
        if (column < 1 || column > columns.length)
            throw new SQLException("Column index out of range: " + column);
        return columns[column - 1];
    }

    public int getColumnCount() { return columns.length; }
    public String getColumnName(int column) throws SQLException { return column(column).name; }
    public int getColumnType(int column) throws SQLException { return column(column).sqlType; }
    /**
     * The name comes from java.sql.JDBCType, so Types.VARCHAR gives VARCHAR; JDBCType.valueOf
     * throws IllegalArgumentException for a code it does not know.
     */
    public String getColumnTypeName(int column) throws SQLException { return JDBCType.valueOf(column(column).sqlType).getName(); }
    /**
     * The index is checked only for its exception; every valid column reports the same name, the
     * table or procedure the result was made for.
     */
    public String getTableName(int column) throws SQLException { column(column); return context.tableName; }

    public String getCatalogName(int column) throws SQLException { throw unsupported(); }
    public String getSchemaName(int column) throws SQLException { throw unsupported(); }
    public int isNullable(int column) throws SQLException { throw unsupported(); }
    public boolean isReadOnly(int column) throws SQLException { throw unsupported(); }
    public String getColumnClassName(int column) throws SQLException { throw unsupported(); }
    /**
     * Labels and names are the same here, since a ResultColumn carries only a name.
     */
    public String getColumnLabel(int column) throws SQLException { return getColumnName(column); }
    public int getColumnDisplaySize(int column) throws SQLException { throw unsupported(); }
    public int getPrecision(int column) throws SQLException { throw unsupported(); }
    public int getScale(int column) throws SQLException { throw unsupported(); }
    public boolean isAutoIncrement(int column) throws SQLException { throw unsupported(); }
    public boolean isCaseSensitive(int column) throws SQLException { throw unsupported(); }
    public boolean isCurrency(int column) throws SQLException { throw unsupported(); }
    public boolean isDefinitelyWritable(int column) throws SQLException { throw unsupported(); }
    public boolean isSearchable(int column) throws SQLException { throw unsupported(); }
    public boolean isSigned(int column) throws SQLException { throw unsupported(); }
    public boolean isWritable(int column) throws SQLException { throw unsupported(); }
    public boolean isWrapperFor(Class<?> iface) throws SQLException { throw unsupported(); }
    public <T> T unwrap(Class<T> iface) throws SQLException { throw unsupported(); }
}
