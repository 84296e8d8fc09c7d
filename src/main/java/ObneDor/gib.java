package ObneDor;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * PreparedStatement and CallableStatement: the SQL with ? parameters, set by index (1-based), and
 * run as the statement its SQL is (a procedure call gives the connection's SP result set).
 */
public class gib extends bgc implements CallableStatement {
    private final String sql;
    private final ArrayList<Object> parameters = new ArrayList<Object>();

    gib(sfc connection, String sql) throws SQLException {
        // Kind 3: not a plain Statement, so a procedure's result is this statement's SP result set.
        super(connection, 3, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);
        this.sql = sql;
    }

    public void setObject(int a, Object b) throws SQLException {
        if (a < 1)
            throw new SQLException("Parameter index out of range: " + a);
        while (parameters.size() < a)
            parameters.add(null);
        parameters.set(a - 1, b);
    }

    public void setString(int a, String b) throws SQLException { setObject(a, b); }
    public void setInt(int a, int b) throws SQLException { setObject(a, b); }
    public void setLong(int a, long b) throws SQLException { setObject(a, b); }
    public void setBoolean(int a, boolean b) throws SQLException { setObject(a, b); }
    public void setNull(int a, int b) throws SQLException { setObject(a, null); }
    public void clearParameters() { parameters.clear(); }
    public boolean execute() throws SQLException { return run(sql, parameters); }
    public ResultSet executeQuery() throws SQLException { return asQuery(execute()); }
    public int executeUpdate() throws SQLException { return asUpdate(execute()); }

    public void addBatch() throws SQLException { throw sfc.unsupported(); }
    public Array getArray(String a) throws SQLException { throw sfc.unsupported(); }
    public Array getArray(int a) throws SQLException { throw sfc.unsupported(); }
    public BigDecimal getBigDecimal(String a) throws SQLException { throw sfc.unsupported(); }
    public BigDecimal getBigDecimal(int a) throws SQLException { throw sfc.unsupported(); }
    public BigDecimal getBigDecimal(int a, int b) throws SQLException { throw sfc.unsupported(); }
    public Blob getBlob(String a) throws SQLException { throw sfc.unsupported(); }
    public Blob getBlob(int a) throws SQLException { throw sfc.unsupported(); }
    public boolean getBoolean(String a) throws SQLException { throw sfc.unsupported(); }
    public boolean getBoolean(int a) throws SQLException { throw sfc.unsupported(); }
    public byte getByte(String a) throws SQLException { throw sfc.unsupported(); }
    public byte getByte(int a) throws SQLException { throw sfc.unsupported(); }
    public byte[] getBytes(String a) throws SQLException { throw sfc.unsupported(); }
    public byte[] getBytes(int a) throws SQLException { throw sfc.unsupported(); }
    public Reader getCharacterStream(String a) throws SQLException { throw sfc.unsupported(); }
    public Reader getCharacterStream(int a) throws SQLException { throw sfc.unsupported(); }
    public Clob getClob(String a) throws SQLException { throw sfc.unsupported(); }
    public Clob getClob(int a) throws SQLException { throw sfc.unsupported(); }
    public Date getDate(String a) throws SQLException { throw sfc.unsupported(); }
    public Date getDate(String a, Calendar b) throws SQLException { throw sfc.unsupported(); }
    public Date getDate(int a) throws SQLException { throw sfc.unsupported(); }
    public Date getDate(int a, Calendar b) throws SQLException { throw sfc.unsupported(); }
    public double getDouble(String a) throws SQLException { throw sfc.unsupported(); }
    public double getDouble(int a) throws SQLException { throw sfc.unsupported(); }
    public float getFloat(String a) throws SQLException { throw sfc.unsupported(); }
    public float getFloat(int a) throws SQLException { throw sfc.unsupported(); }
    public int getInt(String a) throws SQLException { throw sfc.unsupported(); }
    public int getInt(int a) throws SQLException { throw sfc.unsupported(); }
    public long getLong(String a) throws SQLException { throw sfc.unsupported(); }
    public long getLong(int a) throws SQLException { throw sfc.unsupported(); }
    public ResultSetMetaData getMetaData() throws SQLException { throw sfc.unsupported(); }
    public Reader getNCharacterStream(String a) throws SQLException { throw sfc.unsupported(); }
    public Reader getNCharacterStream(int a) throws SQLException { throw sfc.unsupported(); }
    public NClob getNClob(String a) throws SQLException { throw sfc.unsupported(); }
    public NClob getNClob(int a) throws SQLException { throw sfc.unsupported(); }
    public String getNString(String a) throws SQLException { throw sfc.unsupported(); }
    public String getNString(int a) throws SQLException { throw sfc.unsupported(); }
    public <T> T getObject(String a, Class<T> b) throws SQLException { throw sfc.unsupported(); }
    public <T> T getObject(int a, Class<T> b) throws SQLException { throw sfc.unsupported(); }
    public Object getObject(String a) throws SQLException { throw sfc.unsupported(); }
    public Object getObject(String a, Map<String, Class<?>> b) throws SQLException { throw sfc.unsupported(); }
    public Object getObject(int a) throws SQLException { throw sfc.unsupported(); }
    public Object getObject(int a, Map<String, Class<?>> b) throws SQLException { throw sfc.unsupported(); }
    public ParameterMetaData getParameterMetaData() throws SQLException { throw sfc.unsupported(); }
    public Ref getRef(String a) throws SQLException { throw sfc.unsupported(); }
    public Ref getRef(int a) throws SQLException { throw sfc.unsupported(); }
    public RowId getRowId(String a) throws SQLException { throw sfc.unsupported(); }
    public RowId getRowId(int a) throws SQLException { throw sfc.unsupported(); }
    public SQLXML getSQLXML(String a) throws SQLException { throw sfc.unsupported(); }
    public SQLXML getSQLXML(int a) throws SQLException { throw sfc.unsupported(); }
    public short getShort(String a) throws SQLException { throw sfc.unsupported(); }
    public short getShort(int a) throws SQLException { throw sfc.unsupported(); }
    public String getString(String a) throws SQLException { throw sfc.unsupported(); }
    public String getString(int a) throws SQLException { throw sfc.unsupported(); }
    public Time getTime(String a) throws SQLException { throw sfc.unsupported(); }
    public Time getTime(String a, Calendar b) throws SQLException { throw sfc.unsupported(); }
    public Time getTime(int a) throws SQLException { throw sfc.unsupported(); }
    public Time getTime(int a, Calendar b) throws SQLException { throw sfc.unsupported(); }
    public Timestamp getTimestamp(String a) throws SQLException { throw sfc.unsupported(); }
    public Timestamp getTimestamp(String a, Calendar b) throws SQLException { throw sfc.unsupported(); }
    public Timestamp getTimestamp(int a) throws SQLException { throw sfc.unsupported(); }
    public Timestamp getTimestamp(int a, Calendar b) throws SQLException { throw sfc.unsupported(); }
    public URL getURL(String a) throws SQLException { throw sfc.unsupported(); }
    public URL getURL(int a) throws SQLException { throw sfc.unsupported(); }
    public void registerOutParameter(String a, int b) throws SQLException { throw sfc.unsupported(); }
    public void registerOutParameter(String a, int b, String c) throws SQLException { throw sfc.unsupported(); }
    public void registerOutParameter(String a, int b, int c) throws SQLException { throw sfc.unsupported(); }
    public void registerOutParameter(int a, int b) throws SQLException { throw sfc.unsupported(); }
    public void registerOutParameter(int a, int b, String c) throws SQLException { throw sfc.unsupported(); }
    public void registerOutParameter(int a, int b, int c) throws SQLException { throw sfc.unsupported(); }
    public void setArray(int a, Array b) throws SQLException { throw sfc.unsupported(); }
    public void setAsciiStream(String a, InputStream b) throws SQLException { throw sfc.unsupported(); }
    public void setAsciiStream(String a, InputStream b, int c) throws SQLException { throw sfc.unsupported(); }
    public void setAsciiStream(String a, InputStream b, long c) throws SQLException { throw sfc.unsupported(); }
    public void setAsciiStream(int a, InputStream b) throws SQLException { throw sfc.unsupported(); }
    public void setAsciiStream(int a, InputStream b, int c) throws SQLException { throw sfc.unsupported(); }
    public void setAsciiStream(int a, InputStream b, long c) throws SQLException { throw sfc.unsupported(); }
    public void setBigDecimal(String a, BigDecimal b) throws SQLException { throw sfc.unsupported(); }
    public void setBigDecimal(int a, BigDecimal b) throws SQLException { throw sfc.unsupported(); }
    public void setBinaryStream(String a, InputStream b) throws SQLException { throw sfc.unsupported(); }
    public void setBinaryStream(String a, InputStream b, int c) throws SQLException { throw sfc.unsupported(); }
    public void setBinaryStream(String a, InputStream b, long c) throws SQLException { throw sfc.unsupported(); }
    public void setBinaryStream(int a, InputStream b) throws SQLException { throw sfc.unsupported(); }
    public void setBinaryStream(int a, InputStream b, int c) throws SQLException { throw sfc.unsupported(); }
    public void setBinaryStream(int a, InputStream b, long c) throws SQLException { throw sfc.unsupported(); }
    public void setBlob(String a, Blob b) throws SQLException { throw sfc.unsupported(); }
    public void setBlob(String a, InputStream b) throws SQLException { throw sfc.unsupported(); }
    public void setBlob(String a, InputStream b, long c) throws SQLException { throw sfc.unsupported(); }
    public void setBlob(int a, Blob b) throws SQLException { throw sfc.unsupported(); }
    public void setBlob(int a, InputStream b) throws SQLException { throw sfc.unsupported(); }
    public void setBlob(int a, InputStream b, long c) throws SQLException { throw sfc.unsupported(); }
    public void setBoolean(String a, boolean b) throws SQLException { throw sfc.unsupported(); }
    public void setByte(String a, byte b) throws SQLException { throw sfc.unsupported(); }
    public void setByte(int a, byte b) throws SQLException { throw sfc.unsupported(); }
    public void setBytes(String a, byte[] b) throws SQLException { throw sfc.unsupported(); }
    public void setBytes(int a, byte[] b) throws SQLException { throw sfc.unsupported(); }
    public void setCharacterStream(String a, Reader b) throws SQLException { throw sfc.unsupported(); }
    public void setCharacterStream(String a, Reader b, int c) throws SQLException { throw sfc.unsupported(); }
    public void setCharacterStream(String a, Reader b, long c) throws SQLException { throw sfc.unsupported(); }
    public void setCharacterStream(int a, Reader b) throws SQLException { throw sfc.unsupported(); }
    public void setCharacterStream(int a, Reader b, int c) throws SQLException { throw sfc.unsupported(); }
    public void setCharacterStream(int a, Reader b, long c) throws SQLException { throw sfc.unsupported(); }
    public void setClob(String a, Clob b) throws SQLException { throw sfc.unsupported(); }
    public void setClob(String a, Reader b) throws SQLException { throw sfc.unsupported(); }
    public void setClob(String a, Reader b, long c) throws SQLException { throw sfc.unsupported(); }
    public void setClob(int a, Clob b) throws SQLException { throw sfc.unsupported(); }
    public void setClob(int a, Reader b) throws SQLException { throw sfc.unsupported(); }
    public void setClob(int a, Reader b, long c) throws SQLException { throw sfc.unsupported(); }
    public void setDate(String a, Date b) throws SQLException { throw sfc.unsupported(); }
    public void setDate(String a, Date b, Calendar c) throws SQLException { throw sfc.unsupported(); }
    public void setDate(int a, Date b) throws SQLException { throw sfc.unsupported(); }
    public void setDate(int a, Date b, Calendar c) throws SQLException { throw sfc.unsupported(); }
    public void setDouble(String a, double b) throws SQLException { throw sfc.unsupported(); }
    public void setDouble(int a, double b) throws SQLException { throw sfc.unsupported(); }
    public void setFloat(String a, float b) throws SQLException { throw sfc.unsupported(); }
    public void setFloat(int a, float b) throws SQLException { throw sfc.unsupported(); }
    public void setInt(String a, int b) throws SQLException { throw sfc.unsupported(); }
    public void setLong(String a, long b) throws SQLException { throw sfc.unsupported(); }
    public void setNCharacterStream(String a, Reader b) throws SQLException { throw sfc.unsupported(); }
    public void setNCharacterStream(String a, Reader b, long c) throws SQLException { throw sfc.unsupported(); }
    public void setNCharacterStream(int a, Reader b) throws SQLException { throw sfc.unsupported(); }
    public void setNCharacterStream(int a, Reader b, long c) throws SQLException { throw sfc.unsupported(); }
    public void setNClob(String a, NClob b) throws SQLException { throw sfc.unsupported(); }
    public void setNClob(String a, Reader b) throws SQLException { throw sfc.unsupported(); }
    public void setNClob(String a, Reader b, long c) throws SQLException { throw sfc.unsupported(); }
    public void setNClob(int a, NClob b) throws SQLException { throw sfc.unsupported(); }
    public void setNClob(int a, Reader b) throws SQLException { throw sfc.unsupported(); }
    public void setNClob(int a, Reader b, long c) throws SQLException { throw sfc.unsupported(); }
    public void setNString(String a, String b) throws SQLException { throw sfc.unsupported(); }
    public void setNString(int a, String b) throws SQLException { throw sfc.unsupported(); }
    public void setNull(String a, int b) throws SQLException { throw sfc.unsupported(); }
    public void setNull(String a, int b, String c) throws SQLException { throw sfc.unsupported(); }
    public void setNull(int a, int b, String c) throws SQLException { throw sfc.unsupported(); }
    public void setObject(String a, Object b) throws SQLException { throw sfc.unsupported(); }
    public void setObject(String a, Object b, int c) throws SQLException { throw sfc.unsupported(); }
    public void setObject(String a, Object b, int c, int d) throws SQLException { throw sfc.unsupported(); }
    public void setObject(int a, Object b, int c) throws SQLException { throw sfc.unsupported(); }
    public void setObject(int a, Object b, int c, int d) throws SQLException { throw sfc.unsupported(); }
    public void setRef(int a, Ref b) throws SQLException { throw sfc.unsupported(); }
    public void setRowId(String a, RowId b) throws SQLException { throw sfc.unsupported(); }
    public void setRowId(int a, RowId b) throws SQLException { throw sfc.unsupported(); }
    public void setSQLXML(String a, SQLXML b) throws SQLException { throw sfc.unsupported(); }
    public void setSQLXML(int a, SQLXML b) throws SQLException { throw sfc.unsupported(); }
    public void setShort(String a, short b) throws SQLException { throw sfc.unsupported(); }
    public void setShort(int a, short b) throws SQLException { throw sfc.unsupported(); }
    public void setString(String a, String b) throws SQLException { throw sfc.unsupported(); }
    public void setTime(String a, Time b) throws SQLException { throw sfc.unsupported(); }
    public void setTime(String a, Time b, Calendar c) throws SQLException { throw sfc.unsupported(); }
    public void setTime(int a, Time b) throws SQLException { throw sfc.unsupported(); }
    public void setTime(int a, Time b, Calendar c) throws SQLException { throw sfc.unsupported(); }
    public void setTimestamp(String a, Timestamp b) throws SQLException { throw sfc.unsupported(); }
    public void setTimestamp(String a, Timestamp b, Calendar c) throws SQLException { throw sfc.unsupported(); }
    public void setTimestamp(int a, Timestamp b) throws SQLException { throw sfc.unsupported(); }
    public void setTimestamp(int a, Timestamp b, Calendar c) throws SQLException { throw sfc.unsupported(); }
    public void setURL(String a, URL b) throws SQLException { throw sfc.unsupported(); }
    public void setURL(int a, URL b) throws SQLException { throw sfc.unsupported(); }
    public void setUnicodeStream(int a, InputStream b, int c) throws SQLException { throw sfc.unsupported(); }
    public boolean wasNull() throws SQLException { throw sfc.unsupported(); }
}
