package ObneDor;

import static ObneDor.JdbcConnection.unsupported;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * ResultSet over the rows a statement's operation committed, read forward only, with the columns
 * and projection context the statement gathered.
 */
public class JdbcResultSet implements ResultSet {
    private final JdbcConnection connection;
    private final ResultColumn[] columns;
    private final List<Object[]> rows;
    private final ProjectionContext context;
    private int row = -1;
    private boolean closed, wasNull;

    protected JdbcResultSet(JdbcStatement statement, JdbcConnection connection) {
        this.connection = connection;
        columns = statement.columns;
        rows = statement.rows;
        context = statement.projection;
    }

    public boolean next() throws SQLException {
        check();
        if (row < rows.size())
            row++;
        return row < rows.size();
    }

    public Object getObject(int a) throws SQLException {
        check();
        if (row < 0 || row >= rows.size())
            throw new SQLException("The cursor is not on a row.");
        if (a < 1 || a > columns.length)
            throw new SQLException("Column index out of range: " + a);
        Object value = rows.get(row)[a - 1];
        wasNull = value == null;
        return value;
    }

    public boolean wasNull() { return wasNull; }

    public int findColumn(String a) throws SQLException {
        for (int i = 0; i < columns.length; i++)
            if (columns[i].name.equalsIgnoreCase(a))
                return i + 1;
        throw new SQLException("Column not found: " + a);
    }

    public String getString(int a) throws SQLException {
        Object value = getObject(a);
        return value == null ? null : value.toString();
    }

    public long getLong(int a) throws SQLException {
        Object value = getObject(a);
        try {
            return value == null ? 0 : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            throw new SQLException("Not a number: " + value);
        }
    }

    public boolean getBoolean(int a) throws SQLException {
        Object value = getObject(a);
        return value instanceof Boolean ? (Boolean) value : value != null && value.toString().trim().matches("(?i)true|1");
    }

    public Timestamp getTimestamp(int a) throws SQLException {
        Object value = getObject(a);
        if (value == null || value instanceof Timestamp)
            return (Timestamp) value;
        throw new SQLException("Not a timestamp: " + value);
    }

    public int getInt(int a) throws SQLException { return (int) getLong(a); }
    public Timestamp getTimestamp(String a) throws SQLException { return getTimestamp(findColumn(a)); }
    public Object getObject(String a) throws SQLException { return getObject(findColumn(a)); }
    public String getString(String a) throws SQLException { return getString(findColumn(a)); }
    public int getInt(String a) throws SQLException { return getInt(findColumn(a)); }
    public long getLong(String a) throws SQLException { return getLong(findColumn(a)); }
    public boolean getBoolean(String a) throws SQLException { return getBoolean(findColumn(a)); }
    public ResultSetMetaData getMetaData() throws SQLException { return connection.createMetaData(columns, context); }
    public void close() { closed = true; }

    private void check() throws SQLException {
        if (closed)
            throw new SQLException("The result set is closed.");
    }

    public boolean absolute(int a) throws SQLException { throw unsupported(); }
    public void afterLast() throws SQLException { throw unsupported(); }
    public void beforeFirst() throws SQLException { throw unsupported(); }
    public void cancelRowUpdates() throws SQLException { throw unsupported(); }
    public void clearWarnings() throws SQLException { throw unsupported(); }
    public void deleteRow() throws SQLException { throw unsupported(); }
    public boolean first() throws SQLException { throw unsupported(); }
    public Array getArray(String a) throws SQLException { throw unsupported(); }
    public Array getArray(int a) throws SQLException { throw unsupported(); }
    public InputStream getAsciiStream(String a) throws SQLException { throw unsupported(); }
    public InputStream getAsciiStream(int a) throws SQLException { throw unsupported(); }
    public BigDecimal getBigDecimal(String a) throws SQLException { throw unsupported(); }
    public BigDecimal getBigDecimal(String a, int b) throws SQLException { throw unsupported(); }
    public BigDecimal getBigDecimal(int a) throws SQLException { throw unsupported(); }
    public BigDecimal getBigDecimal(int a, int b) throws SQLException { throw unsupported(); }
    public InputStream getBinaryStream(String a) throws SQLException { throw unsupported(); }
    public InputStream getBinaryStream(int a) throws SQLException { throw unsupported(); }
    public Blob getBlob(String a) throws SQLException { throw unsupported(); }
    public Blob getBlob(int a) throws SQLException { throw unsupported(); }
    public byte getByte(String a) throws SQLException { throw unsupported(); }
    public byte getByte(int a) throws SQLException { throw unsupported(); }
    public byte[] getBytes(String a) throws SQLException { throw unsupported(); }
    public byte[] getBytes(int a) throws SQLException { throw unsupported(); }
    public Reader getCharacterStream(String a) throws SQLException { throw unsupported(); }
    public Reader getCharacterStream(int a) throws SQLException { throw unsupported(); }
    public Clob getClob(String a) throws SQLException { throw unsupported(); }
    public Clob getClob(int a) throws SQLException { throw unsupported(); }
    public int getConcurrency() throws SQLException { throw unsupported(); }
    public String getCursorName() throws SQLException { throw unsupported(); }
    public Date getDate(String a) throws SQLException { throw unsupported(); }
    public Date getDate(String a, Calendar b) throws SQLException { throw unsupported(); }
    public Date getDate(int a) throws SQLException { throw unsupported(); }
    public Date getDate(int a, Calendar b) throws SQLException { throw unsupported(); }
    public double getDouble(String a) throws SQLException { throw unsupported(); }
    public double getDouble(int a) throws SQLException { throw unsupported(); }
    public int getFetchDirection() throws SQLException { throw unsupported(); }
    public int getFetchSize() throws SQLException { throw unsupported(); }
    public float getFloat(String a) throws SQLException { throw unsupported(); }
    public float getFloat(int a) throws SQLException { throw unsupported(); }
    public int getHoldability() throws SQLException { throw unsupported(); }
    public Reader getNCharacterStream(String a) throws SQLException { throw unsupported(); }
    public Reader getNCharacterStream(int a) throws SQLException { throw unsupported(); }
    public NClob getNClob(String a) throws SQLException { throw unsupported(); }
    public NClob getNClob(int a) throws SQLException { throw unsupported(); }
    public String getNString(String a) throws SQLException { throw unsupported(); }
    public String getNString(int a) throws SQLException { throw unsupported(); }
    public <T> T getObject(String a, Class<T> b) throws SQLException { throw unsupported(); }
    public <T> T getObject(int a, Class<T> b) throws SQLException { throw unsupported(); }
    public Object getObject(String a, Map<String, Class<?>> b) throws SQLException { throw unsupported(); }
    public Object getObject(int a, Map<String, Class<?>> b) throws SQLException { throw unsupported(); }
    public Ref getRef(String a) throws SQLException { throw unsupported(); }
    public Ref getRef(int a) throws SQLException { throw unsupported(); }
    public int getRow() throws SQLException { throw unsupported(); }
    public Statement getStatement() throws SQLException { throw unsupported(); }
    public RowId getRowId(String a) throws SQLException { throw unsupported(); }
    public RowId getRowId(int a) throws SQLException { throw unsupported(); }
    public SQLXML getSQLXML(String a) throws SQLException { throw unsupported(); }
    public SQLXML getSQLXML(int a) throws SQLException { throw unsupported(); }
    public short getShort(String a) throws SQLException { throw unsupported(); }
    public short getShort(int a) throws SQLException { throw unsupported(); }
    public Time getTime(String a) throws SQLException { throw unsupported(); }
    public Time getTime(String a, Calendar b) throws SQLException { throw unsupported(); }
    public Time getTime(int a) throws SQLException { throw unsupported(); }
    public Time getTime(int a, Calendar b) throws SQLException { throw unsupported(); }
    public Timestamp getTimestamp(String a, Calendar b) throws SQLException { throw unsupported(); }
    public Timestamp getTimestamp(int a, Calendar b) throws SQLException { throw unsupported(); }
    public int getType() throws SQLException { throw unsupported(); }
    public URL getURL(String a) throws SQLException { throw unsupported(); }
    public URL getURL(int a) throws SQLException { throw unsupported(); }
    public InputStream getUnicodeStream(String a) throws SQLException { throw unsupported(); }
    public InputStream getUnicodeStream(int a) throws SQLException { throw unsupported(); }
    public SQLWarning getWarnings() throws SQLException { throw unsupported(); }
    public void insertRow() throws SQLException { throw unsupported(); }
    public boolean isAfterLast() throws SQLException { throw unsupported(); }
    public boolean isBeforeFirst() throws SQLException { throw unsupported(); }
    public boolean isClosed() throws SQLException { throw unsupported(); }
    public boolean isFirst() throws SQLException { throw unsupported(); }
    public boolean isLast() throws SQLException { throw unsupported(); }
    public boolean isWrapperFor(Class<?> a) throws SQLException { throw unsupported(); }
    public boolean last() throws SQLException { throw unsupported(); }
    public void moveToCurrentRow() throws SQLException { throw unsupported(); }
    public void moveToInsertRow() throws SQLException { throw unsupported(); }
    public boolean previous() throws SQLException { throw unsupported(); }
    public void refreshRow() throws SQLException { throw unsupported(); }
    public boolean relative(int a) throws SQLException { throw unsupported(); }
    public boolean rowDeleted() throws SQLException { throw unsupported(); }
    public boolean rowInserted() throws SQLException { throw unsupported(); }
    public boolean rowUpdated() throws SQLException { throw unsupported(); }
    public void setFetchDirection(int a) throws SQLException { throw unsupported(); }
    public void setFetchSize(int a) throws SQLException { throw unsupported(); }
    public <T> T unwrap(Class<T> a) throws SQLException { throw unsupported(); }
    public void updateArray(String a, Array b) throws SQLException { throw unsupported(); }
    public void updateArray(int a, Array b) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(String a, InputStream b) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(String a, InputStream b, int c) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(String a, InputStream b, long c) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(int a, InputStream b) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(int a, InputStream b, int c) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(int a, InputStream b, long c) throws SQLException { throw unsupported(); }
    public void updateBigDecimal(String a, BigDecimal b) throws SQLException { throw unsupported(); }
    public void updateBigDecimal(int a, BigDecimal b) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(String a, InputStream b) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(String a, InputStream b, int c) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(String a, InputStream b, long c) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(int a, InputStream b) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(int a, InputStream b, int c) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(int a, InputStream b, long c) throws SQLException { throw unsupported(); }
    public void updateBlob(String a, Blob b) throws SQLException { throw unsupported(); }
    public void updateBlob(String a, InputStream b) throws SQLException { throw unsupported(); }
    public void updateBlob(String a, InputStream b, long c) throws SQLException { throw unsupported(); }
    public void updateBlob(int a, Blob b) throws SQLException { throw unsupported(); }
    public void updateBlob(int a, InputStream b) throws SQLException { throw unsupported(); }
    public void updateBlob(int a, InputStream b, long c) throws SQLException { throw unsupported(); }
    public void updateBoolean(String a, boolean b) throws SQLException { throw unsupported(); }
    public void updateBoolean(int a, boolean b) throws SQLException { throw unsupported(); }
    public void updateByte(String a, byte b) throws SQLException { throw unsupported(); }
    public void updateByte(int a, byte b) throws SQLException { throw unsupported(); }
    public void updateBytes(String a, byte[] b) throws SQLException { throw unsupported(); }
    public void updateBytes(int a, byte[] b) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(String a, Reader b) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(String a, Reader b, int c) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(String a, Reader b, long c) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(int a, Reader b) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(int a, Reader b, int c) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(int a, Reader b, long c) throws SQLException { throw unsupported(); }
    public void updateClob(String a, Clob b) throws SQLException { throw unsupported(); }
    public void updateClob(String a, Reader b) throws SQLException { throw unsupported(); }
    public void updateClob(String a, Reader b, long c) throws SQLException { throw unsupported(); }
    public void updateClob(int a, Clob b) throws SQLException { throw unsupported(); }
    public void updateClob(int a, Reader b) throws SQLException { throw unsupported(); }
    public void updateClob(int a, Reader b, long c) throws SQLException { throw unsupported(); }
    public void updateDate(String a, Date b) throws SQLException { throw unsupported(); }
    public void updateDate(int a, Date b) throws SQLException { throw unsupported(); }
    public void updateDouble(String a, double b) throws SQLException { throw unsupported(); }
    public void updateDouble(int a, double b) throws SQLException { throw unsupported(); }
    public void updateFloat(String a, float b) throws SQLException { throw unsupported(); }
    public void updateFloat(int a, float b) throws SQLException { throw unsupported(); }
    public void updateInt(String a, int b) throws SQLException { throw unsupported(); }
    public void updateInt(int a, int b) throws SQLException { throw unsupported(); }
    public void updateLong(String a, long b) throws SQLException { throw unsupported(); }
    public void updateLong(int a, long b) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(String a, Reader b) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(String a, Reader b, long c) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(int a, Reader b) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(int a, Reader b, long c) throws SQLException { throw unsupported(); }
    public void updateNClob(String a, NClob b) throws SQLException { throw unsupported(); }
    public void updateNClob(String a, Reader b) throws SQLException { throw unsupported(); }
    public void updateNClob(String a, Reader b, long c) throws SQLException { throw unsupported(); }
    public void updateNClob(int a, NClob b) throws SQLException { throw unsupported(); }
    public void updateNClob(int a, Reader b) throws SQLException { throw unsupported(); }
    public void updateNClob(int a, Reader b, long c) throws SQLException { throw unsupported(); }
    public void updateNString(String a, String b) throws SQLException { throw unsupported(); }
    public void updateNString(int a, String b) throws SQLException { throw unsupported(); }
    public void updateNull(String a) throws SQLException { throw unsupported(); }
    public void updateNull(int a) throws SQLException { throw unsupported(); }
    public void updateObject(String a, Object b) throws SQLException { throw unsupported(); }
    public void updateObject(String a, Object b, int c) throws SQLException { throw unsupported(); }
    public void updateObject(int a, Object b) throws SQLException { throw unsupported(); }
    public void updateObject(int a, Object b, int c) throws SQLException { throw unsupported(); }
    public void updateRef(String a, Ref b) throws SQLException { throw unsupported(); }
    public void updateRef(int a, Ref b) throws SQLException { throw unsupported(); }
    public void updateRow() throws SQLException { throw unsupported(); }
    public void updateRowId(String a, RowId b) throws SQLException { throw unsupported(); }
    public void updateRowId(int a, RowId b) throws SQLException { throw unsupported(); }
    public void updateSQLXML(String a, SQLXML b) throws SQLException { throw unsupported(); }
    public void updateSQLXML(int a, SQLXML b) throws SQLException { throw unsupported(); }
    public void updateShort(String a, short b) throws SQLException { throw unsupported(); }
    public void updateShort(int a, short b) throws SQLException { throw unsupported(); }
    public void updateString(String a, String b) throws SQLException { throw unsupported(); }
    public void updateString(int a, String b) throws SQLException { throw unsupported(); }
    public void updateTime(String a, Time b) throws SQLException { throw unsupported(); }
    public void updateTime(int a, Time b) throws SQLException { throw unsupported(); }
    public void updateTimestamp(String a, Timestamp b) throws SQLException { throw unsupported(); }
    public void updateTimestamp(int a, Timestamp b) throws SQLException { throw unsupported(); }
}
