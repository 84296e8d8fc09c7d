package ObneDor;

import static ObneDor.sfc.unsupported;

import java.sql.JDBCType;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * ResultSetMetaData over a result's columns (wgb) and its projection context (vmb).
 */
public class zfc implements ResultSetMetaData {
    private final wgb[] columns;
    private final vmb context;

    protected zfc(sfc connection, wgb[] requestedColumns, vmb projectionInfoContext) {
        columns = requestedColumns;
        context = projectionInfoContext;
    }

    private wgb column(int column) throws SQLException {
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
