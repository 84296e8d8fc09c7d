package ObneDor;

import static ObneDor.JdbcConnection.unsupported;

import java.sql.JDBCType;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * ResultSetMetaData over a result's columns and its projection context.
 */
public class JdbcResultSetMetaData implements ResultSetMetaData {
    private final ResultColumn[] columns;
    private final ProjectionContext context;

    protected JdbcResultSetMetaData(JdbcConnection connection, ResultColumn[] requestedColumns, ProjectionContext projectionInfoContext) {
        columns = requestedColumns;
        context = projectionInfoContext;
    }

    private ResultColumn column(int column) throws SQLException {
        if (column < 1 || column > columns.length)
            throw new SQLException("Column index out of range: " + column);
        return columns[column - 1];
    }

    public int getColumnCount() { return columns.length; }
    public String getColumnName(int a) throws SQLException { return column(a).name; }
    public int getColumnType(int a) throws SQLException { return column(a).sqlType; }
    public String getColumnTypeName(int a) throws SQLException { return JDBCType.valueOf(column(a).sqlType).getName(); }
    public String getTableName(int a) throws SQLException { column(a); return context.tableName; }

    public String getCatalogName(int a) throws SQLException { throw unsupported(); }
    public String getSchemaName(int a) throws SQLException { throw unsupported(); }
    public int isNullable(int a) throws SQLException { throw unsupported(); }
    public boolean isReadOnly(int a) throws SQLException { throw unsupported(); }
    public String getColumnClassName(int a) throws SQLException { throw unsupported(); }
    public String getColumnLabel(int a) throws SQLException { return getColumnName(a); }
    public int getColumnDisplaySize(int a) throws SQLException { throw unsupported(); }
    public int getPrecision(int a) throws SQLException { throw unsupported(); }
    public int getScale(int a) throws SQLException { throw unsupported(); }
    public boolean isAutoIncrement(int a) throws SQLException { throw unsupported(); }
    public boolean isCaseSensitive(int a) throws SQLException { throw unsupported(); }
    public boolean isCurrency(int a) throws SQLException { throw unsupported(); }
    public boolean isDefinitelyWritable(int a) throws SQLException { throw unsupported(); }
    public boolean isSearchable(int a) throws SQLException { throw unsupported(); }
    public boolean isSigned(int a) throws SQLException { throw unsupported(); }
    public boolean isWritable(int a) throws SQLException { throw unsupported(); }
    public boolean isWrapperFor(Class<?> a) throws SQLException { throw unsupported(); }
    public <T> T unwrap(Class<T> a) throws SQLException { throw unsupported(); }
}
