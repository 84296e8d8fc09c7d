package ObneDor;

import static ObneDor.JdbcConnection.unsupported;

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
 * run as the statement its SQL is (a procedure call gives the connection's SP result set, whose
 * row the CallableStatement getters read).
 */
public class JdbcCallableStatement extends JdbcStatement implements CallableStatement {
    private final String sql;
    private final ArrayList<Object> parameters = new ArrayList<Object>();
    private JdbcResultSet output;

    JdbcCallableStatement(JdbcConnection connection, String sql) throws SQLException {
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

    public boolean execute() throws SQLException {
        output = null;
        return run(sql, parameters);
    }

    /** The output row of the procedure run last, which the CallableStatement getters read. */
    private JdbcResultSet out() throws SQLException {
        if (output == null)
            (output = new JdbcResultSet(this, connection)).next();
        return output;
    }

    public ResultSet executeQuery() throws SQLException { return asQuery(execute()); }
    public int executeUpdate() throws SQLException { return asUpdate(execute()); }

    public void addBatch() throws SQLException { throw unsupported(); }
    public void clearParameters() { parameters.clear(); }
    public void setInt(int a, int b) throws SQLException { setObject(a, b); }
    public void setLong(int a, long b) throws SQLException { setObject(a, b); }
    public void setBoolean(int a, boolean b) throws SQLException { setObject(a, b); }
    public void setNull(int a, int b) throws SQLException { setObject(a, null); }
    public Array getArray(String a) throws SQLException { return out().getArray(a); }
    public Array getArray(int a) throws SQLException { return out().getArray(a); }
    public BigDecimal getBigDecimal(String a) throws SQLException { return out().getBigDecimal(a); }
    public BigDecimal getBigDecimal(int a) throws SQLException { return out().getBigDecimal(a); }
    public BigDecimal getBigDecimal(int a, int b) throws SQLException { return out().getBigDecimal(a, b); }
    public Blob getBlob(String a) throws SQLException { return out().getBlob(a); }
    public Blob getBlob(int a) throws SQLException { return out().getBlob(a); }
    public boolean getBoolean(String a) throws SQLException { return out().getBoolean(a); }
    public boolean getBoolean(int a) throws SQLException { return out().getBoolean(a); }
    public byte getByte(String a) throws SQLException { return out().getByte(a); }
    public byte getByte(int a) throws SQLException { return out().getByte(a); }
    public byte[] getBytes(String a) throws SQLException { return out().getBytes(a); }
    public byte[] getBytes(int a) throws SQLException { return out().getBytes(a); }
    public Reader getCharacterStream(String a) throws SQLException { return out().getCharacterStream(a); }
    public Reader getCharacterStream(int a) throws SQLException { return out().getCharacterStream(a); }
    public Clob getClob(String a) throws SQLException { return out().getClob(a); }
    public Clob getClob(int a) throws SQLException { return out().getClob(a); }
    public Date getDate(String a) throws SQLException { return out().getDate(a); }
    public Date getDate(String a, Calendar b) throws SQLException { return out().getDate(a, b); }
    public Date getDate(int a) throws SQLException { return out().getDate(a); }
    public Date getDate(int a, Calendar b) throws SQLException { return out().getDate(a, b); }
    public double getDouble(String a) throws SQLException { return out().getDouble(a); }
    public double getDouble(int a) throws SQLException { return out().getDouble(a); }
    public float getFloat(String a) throws SQLException { return out().getFloat(a); }
    public float getFloat(int a) throws SQLException { return out().getFloat(a); }
    public int getInt(String a) throws SQLException { return out().getInt(a); }
    public int getInt(int a) throws SQLException { return out().getInt(a); }
    public long getLong(String a) throws SQLException { return out().getLong(a); }
    public long getLong(int a) throws SQLException { return out().getLong(a); }
    public ResultSetMetaData getMetaData() throws SQLException { throw unsupported(); }
    public Reader getNCharacterStream(String a) throws SQLException { return out().getNCharacterStream(a); }
    public Reader getNCharacterStream(int a) throws SQLException { return out().getNCharacterStream(a); }
    public NClob getNClob(String a) throws SQLException { return out().getNClob(a); }
    public NClob getNClob(int a) throws SQLException { return out().getNClob(a); }
    public String getNString(String a) throws SQLException { return out().getNString(a); }
    public String getNString(int a) throws SQLException { return out().getNString(a); }
    public <T> T getObject(String a, Class<T> b) throws SQLException { return out().getObject(a, b); }
    public <T> T getObject(int a, Class<T> b) throws SQLException { return out().getObject(a, b); }
    public Object getObject(String a) throws SQLException { return out().getObject(a); }
    public Object getObject(String a, Map<String, Class<?>> b) throws SQLException { return out().getObject(a, b); }
    public Object getObject(int a) throws SQLException { return out().getObject(a); }
    public Object getObject(int a, Map<String, Class<?>> b) throws SQLException { return out().getObject(a, b); }
    public ParameterMetaData getParameterMetaData() throws SQLException { throw unsupported(); }
    public Ref getRef(String a) throws SQLException { return out().getRef(a); }
    public Ref getRef(int a) throws SQLException { return out().getRef(a); }
    public RowId getRowId(String a) throws SQLException { return out().getRowId(a); }
    public RowId getRowId(int a) throws SQLException { return out().getRowId(a); }
    public SQLXML getSQLXML(String a) throws SQLException { return out().getSQLXML(a); }
    public SQLXML getSQLXML(int a) throws SQLException { return out().getSQLXML(a); }
    public short getShort(String a) throws SQLException { return out().getShort(a); }
    public short getShort(int a) throws SQLException { return out().getShort(a); }
    public String getString(String a) throws SQLException { return out().getString(a); }
    public String getString(int a) throws SQLException { return out().getString(a); }
    public Time getTime(String a) throws SQLException { return out().getTime(a); }
    public Time getTime(String a, Calendar b) throws SQLException { return out().getTime(a, b); }
    public Time getTime(int a) throws SQLException { return out().getTime(a); }
    public Time getTime(int a, Calendar b) throws SQLException { return out().getTime(a, b); }
    public Timestamp getTimestamp(String a) throws SQLException { return out().getTimestamp(a); }
    public Timestamp getTimestamp(String a, Calendar b) throws SQLException { return out().getTimestamp(a, b); }
    public Timestamp getTimestamp(int a) throws SQLException { return out().getTimestamp(a); }
    public Timestamp getTimestamp(int a, Calendar b) throws SQLException { return out().getTimestamp(a, b); }
    public URL getURL(String a) throws SQLException { return out().getURL(a); }
    public URL getURL(int a) throws SQLException { return out().getURL(a); }
    public void registerOutParameter(String a, int b) throws SQLException { throw unsupported(); }
    public void registerOutParameter(String a, int b, String c) throws SQLException { throw unsupported(); }
    public void registerOutParameter(String a, int b, int c) throws SQLException { throw unsupported(); }
    public void registerOutParameter(int a, int b) throws SQLException { throw unsupported(); }
    public void registerOutParameter(int a, int b, String c) throws SQLException { throw unsupported(); }
    public void registerOutParameter(int a, int b, int c) throws SQLException { throw unsupported(); }
    public void setArray(int a, Array b) throws SQLException { throw unsupported(); }
    public void setAsciiStream(String a, InputStream b) throws SQLException { throw unsupported(); }
    public void setAsciiStream(String a, InputStream b, int c) throws SQLException { throw unsupported(); }
    public void setAsciiStream(String a, InputStream b, long c) throws SQLException { throw unsupported(); }
    public void setAsciiStream(int a, InputStream b) throws SQLException { throw unsupported(); }
    public void setAsciiStream(int a, InputStream b, int c) throws SQLException { throw unsupported(); }
    public void setAsciiStream(int a, InputStream b, long c) throws SQLException { throw unsupported(); }
    public void setBigDecimal(String a, BigDecimal b) throws SQLException { throw unsupported(); }
    public void setBigDecimal(int a, BigDecimal b) throws SQLException { throw unsupported(); }
    public void setBinaryStream(String a, InputStream b) throws SQLException { throw unsupported(); }
    public void setBinaryStream(String a, InputStream b, int c) throws SQLException { throw unsupported(); }
    public void setBinaryStream(String a, InputStream b, long c) throws SQLException { throw unsupported(); }
    public void setBinaryStream(int a, InputStream b) throws SQLException { throw unsupported(); }
    public void setBinaryStream(int a, InputStream b, int c) throws SQLException { throw unsupported(); }
    public void setBinaryStream(int a, InputStream b, long c) throws SQLException { throw unsupported(); }
    public void setBlob(String a, Blob b) throws SQLException { throw unsupported(); }
    public void setBlob(String a, InputStream b) throws SQLException { throw unsupported(); }
    public void setBlob(String a, InputStream b, long c) throws SQLException { throw unsupported(); }
    public void setBlob(int a, Blob b) throws SQLException { throw unsupported(); }
    public void setBlob(int a, InputStream b) throws SQLException { throw unsupported(); }
    public void setBlob(int a, InputStream b, long c) throws SQLException { throw unsupported(); }
    public void setBoolean(String a, boolean b) throws SQLException { throw unsupported(); }
    public void setByte(String a, byte b) throws SQLException { throw unsupported(); }
    public void setByte(int a, byte b) throws SQLException { throw unsupported(); }
    public void setBytes(String a, byte[] b) throws SQLException { throw unsupported(); }
    public void setBytes(int a, byte[] b) throws SQLException { throw unsupported(); }
    public void setCharacterStream(String a, Reader b) throws SQLException { throw unsupported(); }
    public void setCharacterStream(String a, Reader b, int c) throws SQLException { throw unsupported(); }
    public void setCharacterStream(String a, Reader b, long c) throws SQLException { throw unsupported(); }
    public void setCharacterStream(int a, Reader b) throws SQLException { throw unsupported(); }
    public void setCharacterStream(int a, Reader b, int c) throws SQLException { throw unsupported(); }
    public void setCharacterStream(int a, Reader b, long c) throws SQLException { throw unsupported(); }
    public void setClob(String a, Clob b) throws SQLException { throw unsupported(); }
    public void setClob(String a, Reader b) throws SQLException { throw unsupported(); }
    public void setClob(String a, Reader b, long c) throws SQLException { throw unsupported(); }
    public void setClob(int a, Clob b) throws SQLException { throw unsupported(); }
    public void setClob(int a, Reader b) throws SQLException { throw unsupported(); }
    public void setClob(int a, Reader b, long c) throws SQLException { throw unsupported(); }
    public void setDate(String a, Date b) throws SQLException { throw unsupported(); }
    public void setDate(String a, Date b, Calendar c) throws SQLException { throw unsupported(); }
    public void setDate(int a, Date b) throws SQLException { throw unsupported(); }
    public void setDate(int a, Date b, Calendar c) throws SQLException { throw unsupported(); }
    public void setDouble(String a, double b) throws SQLException { throw unsupported(); }
    public void setDouble(int a, double b) throws SQLException { throw unsupported(); }
    public void setFloat(String a, float b) throws SQLException { throw unsupported(); }
    public void setFloat(int a, float b) throws SQLException { throw unsupported(); }
    public void setInt(String a, int b) throws SQLException { throw unsupported(); }
    public void setLong(String a, long b) throws SQLException { throw unsupported(); }
    public void setNCharacterStream(String a, Reader b) throws SQLException { throw unsupported(); }
    public void setNCharacterStream(String a, Reader b, long c) throws SQLException { throw unsupported(); }
    public void setNCharacterStream(int a, Reader b) throws SQLException { throw unsupported(); }
    public void setNCharacterStream(int a, Reader b, long c) throws SQLException { throw unsupported(); }
    public void setNClob(String a, NClob b) throws SQLException { throw unsupported(); }
    public void setNClob(String a, Reader b) throws SQLException { throw unsupported(); }
    public void setNClob(String a, Reader b, long c) throws SQLException { throw unsupported(); }
    public void setNClob(int a, NClob b) throws SQLException { throw unsupported(); }
    public void setNClob(int a, Reader b) throws SQLException { throw unsupported(); }
    public void setNClob(int a, Reader b, long c) throws SQLException { throw unsupported(); }
    public void setNString(String a, String b) throws SQLException { throw unsupported(); }
    public void setNString(int a, String b) throws SQLException { throw unsupported(); }
    public void setNull(String a, int b) throws SQLException { throw unsupported(); }
    public void setNull(String a, int b, String c) throws SQLException { throw unsupported(); }
    public void setNull(int a, int b, String c) throws SQLException { throw unsupported(); }
    public void setObject(String a, Object b) throws SQLException { throw unsupported(); }
    public void setObject(String a, Object b, int c) throws SQLException { throw unsupported(); }
    public void setObject(String a, Object b, int c, int d) throws SQLException { throw unsupported(); }
    public void setObject(int a, Object b, int c) throws SQLException { throw unsupported(); }
    public void setObject(int a, Object b, int c, int d) throws SQLException { throw unsupported(); }
    public void setRef(int a, Ref b) throws SQLException { throw unsupported(); }
    public void setRowId(String a, RowId b) throws SQLException { throw unsupported(); }
    public void setRowId(int a, RowId b) throws SQLException { throw unsupported(); }
    public void setSQLXML(String a, SQLXML b) throws SQLException { throw unsupported(); }
    public void setSQLXML(int a, SQLXML b) throws SQLException { throw unsupported(); }
    public void setShort(String a, short b) throws SQLException { throw unsupported(); }
    public void setShort(int a, short b) throws SQLException { throw unsupported(); }
    public void setString(String a, String b) throws SQLException { throw unsupported(); }
    public void setTime(String a, Time b) throws SQLException { throw unsupported(); }
    public void setTime(String a, Time b, Calendar c) throws SQLException { throw unsupported(); }
    public void setTime(int a, Time b) throws SQLException { throw unsupported(); }
    public void setTime(int a, Time b, Calendar c) throws SQLException { throw unsupported(); }
    public void setTimestamp(String a, Timestamp b) throws SQLException { throw unsupported(); }
    public void setTimestamp(String a, Timestamp b, Calendar c) throws SQLException { throw unsupported(); }
    public void setTimestamp(int a, Timestamp b) throws SQLException { setObject(a, b); }
    public void setTimestamp(int a, Timestamp b, Calendar c) throws SQLException { throw unsupported(); }
    public void setURL(String a, URL b) throws SQLException { throw unsupported(); }
    public void setURL(int a, URL b) throws SQLException { throw unsupported(); }
    public void setUnicodeStream(int a, InputStream b, int c) throws SQLException { throw unsupported(); }
    public boolean wasNull() throws SQLException { return out().wasNull(); }
}
