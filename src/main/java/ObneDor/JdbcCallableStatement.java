/*
 * Implements both PreparedStatement and CallableStatement over one SQL string. The index setters
 * collect values in a list, and execute passes the SQL and that list to the base class's run. The
 * getters read the first row of a JdbcResultSet built lazily from this statement and its
 * connection. That row is cached until the next execute clears it, so every getter after one run
 * reads the same row. Only a few index-based setters store values. Named setters, streams, LOBs,
 * batches, metadata and out-parameter registration throw the connection's shared not-supported
 * exception.
 */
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
    /**
     * Fixed for the statement's life; the same SQL can run again with new parameter values.
     */
    private final String sql;
    /**
     * Slot i-1 holds parameter i. Gaps left by setting a higher index first stay null, and
     * clearParameters empties the list.
     */
    private final ArrayList<Object> parameters = new ArrayList<Object>();
    /**
     * Stays null until a getter needs it after a run. Each execute sets it back to null so a rerun
     * never serves the previous row.
     */
    private JdbcResultSet output;

    /**
     * Package-private, so other code gets one through JdbcConnection.prepareCall or
     * prepareStatement, which check that the connection is open.
     */
    JdbcCallableStatement(JdbcConnection connection, String sql) throws SQLException {
        // Kind 3: not a plain Statement, so a procedure's result is this statement's SP result set.
        super(connection, 3, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);
        this.sql = sql;
    }

    public void setObject(int parameterIndex, Object x) throws SQLException {
        // JDBC indices are 1-based; index 0 or below is rejected before the list is touched.
        if (parameterIndex < 1)
            throw new SQLException("Parameter index out of range: " + parameterIndex);
        // Pads the list up to the index. setObject(3, x) on an empty list gives [null, null, x].
        while (parameters.size() < parameterIndex)
            parameters.add(null);
        // Setting the same index twice keeps only the later value.
        parameters.set(parameterIndex - 1, x);
    }

    /**
     * The string is stored as given, with no quoting or escaping at this point.
     */
    public void setString(int parameterIndex, String x) throws SQLException { setObject(parameterIndex, x); }

    public boolean execute() throws SQLException {
        // Cleared before run, so even if run throws, a later getter builds a new result instead of
        // reading the old row.
        output = null;
        // The live parameter list is passed, holding whatever the setters stored up to this call.
        return run(sql, parameters);
    }

    /** The output row of the procedure run last, which the CallableStatement getters read. */
    private JdbcResultSet out() throws SQLException {
        // A JDBC result set starts before its first row, so next() moves onto the output row.
        // Without it the getters would have no current row.
        if (output == null)
            (output = new JdbcResultSet(this, connection)).next();
        return output;
    }

    /**
     * Both go through execute, so the cached output is cleared and the full parameter list is
     * sent. The base class's asQuery or asUpdate then shapes the boolean result.
     */
    public ResultSet executeQuery() throws SQLException { return asQuery(execute()); }
    public int executeUpdate() throws SQLException { return asUpdate(execute()); }

    /**
     * Batching is not carried; each parameter set must be run with its own execute.
     */
    public void addBatch() throws SQLException { throw unsupported(); }
    /**
     * After this, execute sends an empty list until setters fill it again, and indices pad from 1
     * as before.
     */
    public void clearParameters() { parameters.clear(); }
    /**
     * Primitive values are boxed and stored through setObject, sharing its range check and
     * padding.
     */
    public void setInt(int parameterIndex, int x) throws SQLException { setObject(parameterIndex, x); }
    public void setLong(int parameterIndex, long x) throws SQLException { setObject(parameterIndex, x); }
    public void setBoolean(int parameterIndex, boolean x) throws SQLException { setObject(parameterIndex, x); }
    /**
     * sqlType is ignored. The stored null cannot be told apart from a padding gap.
     */
    public void setNull(int parameterIndex, int sqlType) throws SQLException { setObject(parameterIndex, null); }
    /**
     * Every getter from here on forwards unchanged to the output row, by name or by index. The
     * first getter after an execute builds that row, and later ones reuse it.
     */
    public Array getArray(String parameterName) throws SQLException { return out().getArray(parameterName); }
    public Array getArray(int parameterIndex) throws SQLException { return out().getArray(parameterIndex); }
    public BigDecimal getBigDecimal(String parameterName) throws SQLException { return out().getBigDecimal(parameterName); }
    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException { return out().getBigDecimal(parameterIndex); }
    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException { return out().getBigDecimal(parameterIndex, scale); }
    public Blob getBlob(String parameterName) throws SQLException { return out().getBlob(parameterName); }
    public Blob getBlob(int parameterIndex) throws SQLException { return out().getBlob(parameterIndex); }
    public boolean getBoolean(String parameterName) throws SQLException { return out().getBoolean(parameterName); }
    public boolean getBoolean(int parameterIndex) throws SQLException { return out().getBoolean(parameterIndex); }
    public byte getByte(String parameterName) throws SQLException { return out().getByte(parameterName); }
    public byte getByte(int parameterIndex) throws SQLException { return out().getByte(parameterIndex); }
    public byte[] getBytes(String parameterName) throws SQLException { return out().getBytes(parameterName); }
    public byte[] getBytes(int parameterIndex) throws SQLException { return out().getBytes(parameterIndex); }
    public Reader getCharacterStream(String parameterName) throws SQLException { return out().getCharacterStream(parameterName); }
    public Reader getCharacterStream(int parameterIndex) throws SQLException { return out().getCharacterStream(parameterIndex); }
    public Clob getClob(String parameterName) throws SQLException { return out().getClob(parameterName); }
    public Clob getClob(int parameterIndex) throws SQLException { return out().getClob(parameterIndex); }
    public Date getDate(String parameterName) throws SQLException { return out().getDate(parameterName); }
    public Date getDate(String parameterName, Calendar cal) throws SQLException { return out().getDate(parameterName, cal); }
    public Date getDate(int parameterIndex) throws SQLException { return out().getDate(parameterIndex); }
    public Date getDate(int parameterIndex, Calendar cal) throws SQLException { return out().getDate(parameterIndex, cal); }
    public double getDouble(String parameterName) throws SQLException { return out().getDouble(parameterName); }
    public double getDouble(int parameterIndex) throws SQLException { return out().getDouble(parameterIndex); }
    public float getFloat(String parameterName) throws SQLException { return out().getFloat(parameterName); }
    public float getFloat(int parameterIndex) throws SQLException { return out().getFloat(parameterIndex); }
    public int getInt(String parameterName) throws SQLException { return out().getInt(parameterName); }
    public int getInt(int parameterIndex) throws SQLException { return out().getInt(parameterIndex); }
    public long getLong(String parameterName) throws SQLException { return out().getLong(parameterName); }
    public long getLong(int parameterIndex) throws SQLException { return out().getLong(parameterIndex); }
    /**
     * Metadata is refused even though the output row exists, since this call does not go through
     * out().
     */
    public ResultSetMetaData getMetaData() throws SQLException { throw unsupported(); }
    public Reader getNCharacterStream(String parameterName) throws SQLException { return out().getNCharacterStream(parameterName); }
    public Reader getNCharacterStream(int parameterIndex) throws SQLException { return out().getNCharacterStream(parameterIndex); }
    public NClob getNClob(String parameterName) throws SQLException { return out().getNClob(parameterName); }
    public NClob getNClob(int parameterIndex) throws SQLException { return out().getNClob(parameterIndex); }
    public String getNString(String parameterName) throws SQLException { return out().getNString(parameterName); }
    public String getNString(int parameterIndex) throws SQLException { return out().getNString(parameterIndex); }
    public <T> T getObject(String parameterName, Class<T> type) throws SQLException { return out().getObject(parameterName, type); }
    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException { return out().getObject(parameterIndex, type); }
    public Object getObject(String parameterName) throws SQLException { return out().getObject(parameterName); }
    public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException { return out().getObject(parameterName, map); }
    public Object getObject(int parameterIndex) throws SQLException { return out().getObject(parameterIndex); }
    public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException { return out().getObject(parameterIndex, map); }
    /**
     * Parameter metadata is refused; nothing records the number or types of the ? markers.
     */
    public ParameterMetaData getParameterMetaData() throws SQLException { throw unsupported(); }
    public Ref getRef(String parameterName) throws SQLException { return out().getRef(parameterName); }
    public Ref getRef(int parameterIndex) throws SQLException { return out().getRef(parameterIndex); }
    public RowId getRowId(String parameterName) throws SQLException { return out().getRowId(parameterName); }
    public RowId getRowId(int parameterIndex) throws SQLException { return out().getRowId(parameterIndex); }
    public SQLXML getSQLXML(String parameterName) throws SQLException { return out().getSQLXML(parameterName); }
    public SQLXML getSQLXML(int parameterIndex) throws SQLException { return out().getSQLXML(parameterIndex); }
    public short getShort(String parameterName) throws SQLException { return out().getShort(parameterName); }
    public short getShort(int parameterIndex) throws SQLException { return out().getShort(parameterIndex); }
    public String getString(String parameterName) throws SQLException { return out().getString(parameterName); }
    public String getString(int parameterIndex) throws SQLException { return out().getString(parameterIndex); }
    public Time getTime(String parameterName) throws SQLException { return out().getTime(parameterName); }
    public Time getTime(String parameterName, Calendar cal) throws SQLException { return out().getTime(parameterName, cal); }
    public Time getTime(int parameterIndex) throws SQLException { return out().getTime(parameterIndex); }
    public Time getTime(int parameterIndex, Calendar cal) throws SQLException { return out().getTime(parameterIndex, cal); }
    public Timestamp getTimestamp(String parameterName) throws SQLException { return out().getTimestamp(parameterName); }
    public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException { return out().getTimestamp(parameterName, cal); }
    public Timestamp getTimestamp(int parameterIndex) throws SQLException { return out().getTimestamp(parameterIndex); }
    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException { return out().getTimestamp(parameterIndex, cal); }
    public URL getURL(String parameterName) throws SQLException { return out().getURL(parameterName); }
    public URL getURL(int parameterIndex) throws SQLException { return out().getURL(parameterIndex); }
    /**
     * Out parameters need no registration here, because the getters read the procedure's output
     * row directly by name or position.
     */
    public void registerOutParameter(String parameterName, int sqlType) throws SQLException { throw unsupported(); }
    public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException { throw unsupported(); }
    public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException { throw unsupported(); }
    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException { throw unsupported(); }
    public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException { throw unsupported(); }
    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException { throw unsupported(); }
    /**
     * From here on, every setter throws, except indexed setTimestamp. This covers arrays, streams,
     * LOBs and every setter that takes a parameter name.
     */
    public void setArray(int parameterIndex, Array x) throws SQLException { throw unsupported(); }
    public void setAsciiStream(String parameterName, InputStream x) throws SQLException { throw unsupported(); }
    public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException { throw unsupported(); }
    public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException { throw unsupported(); }
    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException { throw unsupported(); }
    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException { throw unsupported(); }
    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException { throw unsupported(); }
    public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException { throw unsupported(); }
    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException { throw unsupported(); }
    public void setBinaryStream(String parameterName, InputStream x) throws SQLException { throw unsupported(); }
    public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException { throw unsupported(); }
    public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException { throw unsupported(); }
    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException { throw unsupported(); }
    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException { throw unsupported(); }
    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException { throw unsupported(); }
    public void setBlob(String parameterName, Blob x) throws SQLException { throw unsupported(); }
    public void setBlob(String parameterName, InputStream inputStream) throws SQLException { throw unsupported(); }
    public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException { throw unsupported(); }
    public void setBlob(int parameterIndex, Blob x) throws SQLException { throw unsupported(); }
    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException { throw unsupported(); }
    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException { throw unsupported(); }
    /**
     * Named parameters are refused even for types whose indexed setter works, such as
     * setBoolean(int, boolean).
     */
    public void setBoolean(String parameterName, boolean x) throws SQLException { throw unsupported(); }
    public void setByte(String parameterName, byte x) throws SQLException { throw unsupported(); }
    public void setByte(int parameterIndex, byte x) throws SQLException { throw unsupported(); }
    public void setBytes(String parameterName, byte[] x) throws SQLException { throw unsupported(); }
    public void setBytes(int parameterIndex, byte[] x) throws SQLException { throw unsupported(); }
    public void setCharacterStream(String parameterName, Reader reader) throws SQLException { throw unsupported(); }
    public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException { throw unsupported(); }
    public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException { throw unsupported(); }
    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException { throw unsupported(); }
    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException { throw unsupported(); }
    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException { throw unsupported(); }
    public void setClob(String parameterName, Clob x) throws SQLException { throw unsupported(); }
    public void setClob(String parameterName, Reader reader) throws SQLException { throw unsupported(); }
    public void setClob(String parameterName, Reader reader, long length) throws SQLException { throw unsupported(); }
    public void setClob(int parameterIndex, Clob x) throws SQLException { throw unsupported(); }
    public void setClob(int parameterIndex, Reader reader) throws SQLException { throw unsupported(); }
    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException { throw unsupported(); }
    public void setDate(String parameterName, Date x) throws SQLException { throw unsupported(); }
    public void setDate(String parameterName, Date x, Calendar cal) throws SQLException { throw unsupported(); }
    public void setDate(int parameterIndex, Date x) throws SQLException { throw unsupported(); }
    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException { throw unsupported(); }
    public void setDouble(String parameterName, double x) throws SQLException { throw unsupported(); }
    public void setDouble(int parameterIndex, double x) throws SQLException { throw unsupported(); }
    public void setFloat(String parameterName, float x) throws SQLException { throw unsupported(); }
    public void setFloat(int parameterIndex, float x) throws SQLException { throw unsupported(); }
    /**
     * As with setBoolean, the name-based int and long forms throw, while setInt(int, int) and
     * setLong(int, long) store their values.
     */
    public void setInt(String parameterName, int x) throws SQLException { throw unsupported(); }
    public void setLong(String parameterName, long x) throws SQLException { throw unsupported(); }
    public void setNCharacterStream(String parameterName, Reader value) throws SQLException { throw unsupported(); }
    public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException { throw unsupported(); }
    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException { throw unsupported(); }
    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException { throw unsupported(); }
    public void setNClob(String parameterName, NClob value) throws SQLException { throw unsupported(); }
    public void setNClob(String parameterName, Reader reader) throws SQLException { throw unsupported(); }
    public void setNClob(String parameterName, Reader reader, long length) throws SQLException { throw unsupported(); }
    public void setNClob(int parameterIndex, NClob value) throws SQLException { throw unsupported(); }
    public void setNClob(int parameterIndex, Reader reader) throws SQLException { throw unsupported(); }
    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException { throw unsupported(); }
    public void setNString(String parameterName, String value) throws SQLException { throw unsupported(); }
    /**
     * Indexed setNString is refused even though setString with the same index and value is
     * accepted.
     */
    public void setNString(int parameterIndex, String value) throws SQLException { throw unsupported(); }
    public void setNull(String parameterName, int sqlType) throws SQLException { throw unsupported(); }
    public void setNull(String parameterName, int sqlType, String typeName) throws SQLException { throw unsupported(); }
    /**
     * Only the two-argument setNull stores a value; this form with a type name throws.
     */
    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException { throw unsupported(); }
    public void setObject(String parameterName, Object x) throws SQLException { throw unsupported(); }
    public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException { throw unsupported(); }
    public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException { throw unsupported(); }
    /**
     * Setting a value with a target SQL type is refused; only the plain two-argument setObject
     * stores it.
     */
    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException { throw unsupported(); }
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException { throw unsupported(); }
    public void setRef(int parameterIndex, Ref x) throws SQLException { throw unsupported(); }
    public void setRowId(String parameterName, RowId x) throws SQLException { throw unsupported(); }
    public void setRowId(int parameterIndex, RowId x) throws SQLException { throw unsupported(); }
    public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException { throw unsupported(); }
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException { throw unsupported(); }
    public void setShort(String parameterName, short x) throws SQLException { throw unsupported(); }
    public void setShort(int parameterIndex, short x) throws SQLException { throw unsupported(); }
    public void setString(String parameterName, String x) throws SQLException { throw unsupported(); }
    public void setTime(String parameterName, Time x) throws SQLException { throw unsupported(); }
    public void setTime(String parameterName, Time x, Calendar cal) throws SQLException { throw unsupported(); }
    public void setTime(int parameterIndex, Time x) throws SQLException { throw unsupported(); }
    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException { throw unsupported(); }
    public void setTimestamp(String parameterName, Timestamp x) throws SQLException { throw unsupported(); }
    public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException { throw unsupported(); }
    /**
     * The Timestamp object is stored as it is, with no conversion to text or another type at this
     * point.
     */
    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException { setObject(parameterIndex, x); }
    /**
     * The Calendar form throws, since no time zone adjustment is carried.
     */
    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException { throw unsupported(); }
    public void setURL(String parameterName, URL val) throws SQLException { throw unsupported(); }
    public void setURL(int parameterIndex, URL x) throws SQLException { throw unsupported(); }
    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException { throw unsupported(); }
    /**
     * Reports on the last getter's read of the output row. If it is called before any getter after
     * a run, out() builds that row first.
     */
    public boolean wasNull() throws SQLException { return out().wasNull(); }
}
