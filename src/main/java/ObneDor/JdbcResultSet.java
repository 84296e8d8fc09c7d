/*
 * Presents a statement's finished result as a forward-only, read-only JDBC cursor. The constructor
 * takes the column array, row list and projection context the JdbcStatement holds at that moment.
 * The statement's result method assigns new ones on each run, so a later run leaves this set's
 * data as it was. next() moves a single index through the rows, and getObject(int) is the one
 * place that reads a cell and records wasNull; every typed getter and label overload funnels
 * through it. Everything else the interface asks for throws the exception
 * JdbcConnection.unsupported() builds.
 */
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
    /**
     * Used only to build the metadata object; reading rows never touches it.
     */
    private final JdbcConnection connection;
    /**
     * One entry per result column, in select order; the 1-based column index n reads columns[n -
     * 1] and cell n - 1 of each row.
     */
    private final ResultColumn[] columns;
    /**
     * Each array has columns.length cells, as JdbcStatement.result builds them; the list is only
     * read here, never changed.
     */
    private final List<Object[]> rows;
    /**
     * Passed on untouched to the metadata, which takes its table name from it.
     */
    private final ProjectionContext context;
    /**
     * Cursor position: -1 before the first next(), then 0 to rows.size() - 1 while on a row, and
     * rows.size() once past the end, where it stays.
     */
    private int row = -1;
    /**
     * closed is set by close() and checked by next() and getObject; wasNull holds only what the
     * latest successful getObject call read.
     */
    private boolean closed, wasNull;

    /**
     * Built by JdbcStatement after a SELECT or an INSERT. If the statement has not yet made a
     * result, its columns and rows are still the empty defaults and this set has no rows.
     */
    protected JdbcResultSet(JdbcStatement statement, JdbcConnection connection) {
        this.connection = connection;
        columns = statement.columns;
        rows = statement.rows;
        context = statement.projection;
    }

    /**
     * Advances at most to rows.size() and then reports false on every further call. With two rows
     * the calls return true (row 0), true (row 1), false (row 2), false (still row 2). With no
     * rows the first call moves -1 to 0 and returns false.
     */
    public boolean next() throws SQLException {
        check();
        if (row < rows.size())
            row++;
        return row < rows.size();
    }

    /**
     * The shared read path throws on a closed set, before the first next() or after the last, and
     * for an index outside 1..columns.length; with three columns, index 0 and index 4 both fail.
     * The cell comes back as the object JdbcStatement.typed made, such as Integer, Long, Boolean,
     * Double, BigDecimal, Timestamp or String.
     */
    public Object getObject(int columnIndex) throws SQLException {
        check();
        if (row < 0 || row >= rows.size())
            throw new SQLException("The cursor is not on a row.");
        if (columnIndex < 1 || columnIndex > columns.length)
            throw new SQLException("Column index out of range: " + columnIndex);
        Object value = rows.get(row)[columnIndex - 1];
        // Set on every successful read, so wasNull() answers for the last column read, whichever
        // getter read it.
        wasNull = value == null;
        return value;
    }

    /**
     * Before any getObject call, and after one that threw, this keeps its previous value, which
     * starts as false.
     */
    public boolean wasNull() { return wasNull; }

    /**
     * Compares the label with the column names ignoring case and returns the first hit as a
     * 1-based index; with columns named Id and ID, both labels give 1. It does not check whether
     * the set is closed; the getter it feeds does.
     */
    public int findColumn(String columnLabel) throws SQLException {
        for (int i = 0; i < columns.length; i++)
            if (columns[i].name.equalsIgnoreCase(columnLabel))
                return i + 1;
        throw new SQLException("Column not found: " + columnLabel);
    }

    /**
     * Any stored type is turned to text by its own toString, so a Timestamp or BigDecimal cell
     * gives that class's text form; a null cell gives null.
     */
    public String getString(int columnIndex) throws SQLException {
        Object value = getObject(columnIndex);
        return value == null ? null : value.toString();
    }

    /**
     * A null cell gives 0, and wasNull() tells it apart from a stored zero. Number cells use
     * longValue(), which drops a fraction, so 2.9 gives 2. Other cells are trimmed and parsed: "
     * 42 " gives 42, while "4.5" or "abc" raise an SQLException that names the value.
     */
    public long getLong(int columnIndex) throws SQLException {
        Object value = getObject(columnIndex);
        try {
            return value == null ? 0 : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            throw new SQLException("Not a number: " + value);
        }
    }

    /**
     * A Boolean cell is returned as stored; any other cell is true only when its trimmed text is
     * true in any case or exactly 1. So "TRUE" and "1" give true, while "yes", "0", "2" and a null
     * cell give false.
     */
    public boolean getBoolean(int columnIndex) throws SQLException {
        Object value = getObject(columnIndex);
        return value instanceof Boolean ? (Boolean) value : value != null && value.toString().trim().matches("(?i)true|1");
    }

    /**
     * No conversion is tried: only a Timestamp cell or null passes. JdbcStatement.typed keeps a
     * TIMESTAMP value it cannot parse as a String, and such a cell ends in the exception here.
     */
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        Object value = getObject(columnIndex);
        if (value == null || value instanceof Timestamp)
            return (Timestamp) value;
        throw new SQLException("Not a timestamp: " + value);
    }

    /**
     * Narrows the long from getLong with a plain cast, so a null cell gives 0 and the same parse
     * errors apply.
     */
    public int getInt(int columnIndex) throws SQLException { return (int) getLong(columnIndex); }
    /**
     * The label overloads resolve the name with findColumn first, so an unknown label fails with
     * Column not found before the cursor or the closed flag is checked.
     */
    public Timestamp getTimestamp(String columnLabel) throws SQLException { return getTimestamp(findColumn(columnLabel)); }
    public Object getObject(String columnLabel) throws SQLException { return getObject(findColumn(columnLabel)); }
    public String getString(String columnLabel) throws SQLException { return getString(findColumn(columnLabel)); }
    public int getInt(String columnLabel) throws SQLException { return getInt(findColumn(columnLabel)); }
    public long getLong(String columnLabel) throws SQLException { return getLong(findColumn(columnLabel)); }
    public boolean getBoolean(String columnLabel) throws SQLException { return getBoolean(findColumn(columnLabel)); }
    /**
     * Builds a new metadata object on each call from the same columns and projection context; it
     * does not consult the closed flag.
     */
    public ResultSetMetaData getMetaData() throws SQLException { return connection.createMetaData(columns, context); }
    /**
     * Only sets the flag; the rows stay referenced, and closing again changes nothing further.
     */
    public void close() { closed = true; }

    /**
     * Guard shared by next() and getObject; every typed getter reaches it through getObject.
     */
    private void check() throws SQLException {
        if (closed)
            throw new SQLException("The result set is closed.");
    }

    /**
     * Scrolling is not offered. The only way to move is next(), so absolute, afterLast,
     * beforeFirst, first, last, previous and relative all throw.
     */
    public boolean absolute(int row) throws SQLException { throw unsupported(); }
    public void afterLast() throws SQLException { throw unsupported(); }
    public void beforeFirst() throws SQLException { throw unsupported(); }
    /**
     * cancelRowUpdates, deleteRow, insertRow and the row-change methods throw, because the rows
     * are a fixed list handed over by the statement.
     */
    public void cancelRowUpdates() throws SQLException { throw unsupported(); }
    /**
     * clearWarnings and getWarnings both throw, so a caller that calls them as routine must catch
     * the exception.
     */
    public void clearWarnings() throws SQLException { throw unsupported(); }
    public void deleteRow() throws SQLException { throw unsupported(); }
    public boolean first() throws SQLException { throw unsupported(); }
    /**
     * The typed getters the class does not implement throw even when the stored cell would
     * convert; getObject or getString still read such a cell.
     */
    public Array getArray(String columnLabel) throws SQLException { throw unsupported(); }
    public Array getArray(int columnIndex) throws SQLException { throw unsupported(); }
    public InputStream getAsciiStream(String columnLabel) throws SQLException { throw unsupported(); }
    public InputStream getAsciiStream(int columnIndex) throws SQLException { throw unsupported(); }
    /**
     * getBigDecimal throws even though JdbcStatement.typed stores DECIMAL columns as BigDecimal;
     * getObject returns such a cell unchanged.
     */
    public BigDecimal getBigDecimal(String columnLabel) throws SQLException { throw unsupported(); }
    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException { throw unsupported(); }
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException { throw unsupported(); }
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException { throw unsupported(); }
    public InputStream getBinaryStream(String columnLabel) throws SQLException { throw unsupported(); }
    public InputStream getBinaryStream(int columnIndex) throws SQLException { throw unsupported(); }
    public Blob getBlob(String columnLabel) throws SQLException { throw unsupported(); }
    public Blob getBlob(int columnIndex) throws SQLException { throw unsupported(); }
    public byte getByte(String columnLabel) throws SQLException { throw unsupported(); }
    public byte getByte(int columnIndex) throws SQLException { throw unsupported(); }
    public byte[] getBytes(String columnLabel) throws SQLException { throw unsupported(); }
    public byte[] getBytes(int columnIndex) throws SQLException { throw unsupported(); }
    public Reader getCharacterStream(String columnLabel) throws SQLException { throw unsupported(); }
    public Reader getCharacterStream(int columnIndex) throws SQLException { throw unsupported(); }
    public Clob getClob(String columnLabel) throws SQLException { throw unsupported(); }
    public Clob getClob(int columnIndex) throws SQLException { throw unsupported(); }
    /**
     * Cursor properties such as concurrency, fetch direction, fetch size, holdability and type are
     * not reported, and these getters and the matching setters throw.
     */
    public int getConcurrency() throws SQLException { throw unsupported(); }
    public String getCursorName() throws SQLException { throw unsupported(); }
    /**
     * getDate and getTime throw for every cell; a TIMESTAMP column is read only with the
     * getTimestamp forms that take no Calendar.
     */
    public Date getDate(String columnLabel) throws SQLException { throw unsupported(); }
    public Date getDate(String columnLabel, Calendar cal) throws SQLException { throw unsupported(); }
    public Date getDate(int columnIndex) throws SQLException { throw unsupported(); }
    public Date getDate(int columnIndex, Calendar cal) throws SQLException { throw unsupported(); }
    public double getDouble(String columnLabel) throws SQLException { throw unsupported(); }
    public double getDouble(int columnIndex) throws SQLException { throw unsupported(); }
    public int getFetchDirection() throws SQLException { throw unsupported(); }
    public int getFetchSize() throws SQLException { throw unsupported(); }
    public float getFloat(String columnLabel) throws SQLException { throw unsupported(); }
    public float getFloat(int columnIndex) throws SQLException { throw unsupported(); }
    public int getHoldability() throws SQLException { throw unsupported(); }
    public Reader getNCharacterStream(String columnLabel) throws SQLException { throw unsupported(); }
    public Reader getNCharacterStream(int columnIndex) throws SQLException { throw unsupported(); }
    public NClob getNClob(String columnLabel) throws SQLException { throw unsupported(); }
    public NClob getNClob(int columnIndex) throws SQLException { throw unsupported(); }
    public String getNString(String columnLabel) throws SQLException { throw unsupported(); }
    public String getNString(int columnIndex) throws SQLException { throw unsupported(); }
    /**
     * The getObject overloads with a target class or a type map throw; only the plain index and
     * label forms return a cell.
     */
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException { throw unsupported(); }
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException { throw unsupported(); }
    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException { throw unsupported(); }
    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException { throw unsupported(); }
    public Ref getRef(String columnLabel) throws SQLException { throw unsupported(); }
    public Ref getRef(int columnIndex) throws SQLException { throw unsupported(); }
    /**
     * getRow throws; the cursor index lives only in the row field, counted from 0 there.
     */
    public int getRow() throws SQLException { throw unsupported(); }
    /**
     * getStatement throws; the set keeps no reference to the statement once the constructor has
     * read its result fields.
     */
    public Statement getStatement() throws SQLException { throw unsupported(); }
    public RowId getRowId(String columnLabel) throws SQLException { throw unsupported(); }
    public RowId getRowId(int columnIndex) throws SQLException { throw unsupported(); }
    public SQLXML getSQLXML(String columnLabel) throws SQLException { throw unsupported(); }
    public SQLXML getSQLXML(int columnIndex) throws SQLException { throw unsupported(); }
    public short getShort(String columnLabel) throws SQLException { throw unsupported(); }
    public short getShort(int columnIndex) throws SQLException { throw unsupported(); }
    public Time getTime(String columnLabel) throws SQLException { throw unsupported(); }
    public Time getTime(String columnLabel, Calendar cal) throws SQLException { throw unsupported(); }
    public Time getTime(int columnIndex) throws SQLException { throw unsupported(); }
    public Time getTime(int columnIndex, Calendar cal) throws SQLException { throw unsupported(); }
    /**
     * The Calendar forms of getTimestamp throw, and the value is given only as stored, with no
     * zone shift.
     */
    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException { throw unsupported(); }
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException { throw unsupported(); }
    public int getType() throws SQLException { throw unsupported(); }
    public URL getURL(String columnLabel) throws SQLException { throw unsupported(); }
    public URL getURL(int columnIndex) throws SQLException { throw unsupported(); }
    public InputStream getUnicodeStream(String columnLabel) throws SQLException { throw unsupported(); }
    public InputStream getUnicodeStream(int columnIndex) throws SQLException { throw unsupported(); }
    public SQLWarning getWarnings() throws SQLException { throw unsupported(); }
    public void insertRow() throws SQLException { throw unsupported(); }
    /**
     * The cursor-state queries throw; only next() and getObject read the row field that holds that
     * state.
     */
    public boolean isAfterLast() throws SQLException { throw unsupported(); }
    public boolean isBeforeFirst() throws SQLException { throw unsupported(); }
    /**
     * isClosed throws as well; the closed flag shows only through the exception next() and
     * getObject raise.
     */
    public boolean isClosed() throws SQLException { throw unsupported(); }
    public boolean isFirst() throws SQLException { throw unsupported(); }
    public boolean isLast() throws SQLException { throw unsupported(); }
    /**
     * isWrapperFor and unwrap throw, so the class is reached only as a ResultSet.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException { throw unsupported(); }
    public boolean last() throws SQLException { throw unsupported(); }
    public void moveToCurrentRow() throws SQLException { throw unsupported(); }
    public void moveToInsertRow() throws SQLException { throw unsupported(); }
    public boolean previous() throws SQLException { throw unsupported(); }
    public void refreshRow() throws SQLException { throw unsupported(); }
    public boolean relative(int rows) throws SQLException { throw unsupported(); }
    public boolean rowDeleted() throws SQLException { throw unsupported(); }
    public boolean rowInserted() throws SQLException { throw unsupported(); }
    public boolean rowUpdated() throws SQLException { throw unsupported(); }
    public void setFetchDirection(int direction) throws SQLException { throw unsupported(); }
    public void setFetchSize(int rows) throws SQLException { throw unsupported(); }
    public <T> T unwrap(Class<T> iface) throws SQLException { throw unsupported(); }
    /**
     * Every update method throws because the set is read-only. Changes go through INSERT, UPDATE
     * and DELETE on JdbcStatement instead.
     */
    public void updateArray(String columnLabel, Array x) throws SQLException { throw unsupported(); }
    public void updateArray(int columnIndex, Array x) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException { throw unsupported(); }
    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException { throw unsupported(); }
    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException { throw unsupported(); }
    public void updateBlob(String columnLabel, Blob x) throws SQLException { throw unsupported(); }
    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException { throw unsupported(); }
    public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException { throw unsupported(); }
    public void updateBlob(int columnIndex, Blob x) throws SQLException { throw unsupported(); }
    public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException { throw unsupported(); }
    public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException { throw unsupported(); }
    public void updateBoolean(String columnLabel, boolean x) throws SQLException { throw unsupported(); }
    public void updateBoolean(int columnIndex, boolean x) throws SQLException { throw unsupported(); }
    public void updateByte(String columnLabel, byte x) throws SQLException { throw unsupported(); }
    public void updateByte(int columnIndex, byte x) throws SQLException { throw unsupported(); }
    public void updateBytes(String columnLabel, byte[] x) throws SQLException { throw unsupported(); }
    public void updateBytes(int columnIndex, byte[] x) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw unsupported(); }
    public void updateClob(String columnLabel, Clob x) throws SQLException { throw unsupported(); }
    public void updateClob(String columnLabel, Reader reader) throws SQLException { throw unsupported(); }
    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException { throw unsupported(); }
    public void updateClob(int columnIndex, Clob x) throws SQLException { throw unsupported(); }
    public void updateClob(int columnIndex, Reader reader) throws SQLException { throw unsupported(); }
    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException { throw unsupported(); }
    public void updateDate(String columnLabel, Date x) throws SQLException { throw unsupported(); }
    public void updateDate(int columnIndex, Date x) throws SQLException { throw unsupported(); }
    public void updateDouble(String columnLabel, double x) throws SQLException { throw unsupported(); }
    public void updateDouble(int columnIndex, double x) throws SQLException { throw unsupported(); }
    public void updateFloat(String columnLabel, float x) throws SQLException { throw unsupported(); }
    public void updateFloat(int columnIndex, float x) throws SQLException { throw unsupported(); }
    public void updateInt(String columnLabel, int x) throws SQLException { throw unsupported(); }
    public void updateInt(int columnIndex, int x) throws SQLException { throw unsupported(); }
    public void updateLong(String columnLabel, long x) throws SQLException { throw unsupported(); }
    public void updateLong(int columnIndex, long x) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw unsupported(); }
    public void updateNClob(String columnLabel, NClob nClob) throws SQLException { throw unsupported(); }
    public void updateNClob(String columnLabel, Reader reader) throws SQLException { throw unsupported(); }
    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException { throw unsupported(); }
    public void updateNClob(int columnIndex, NClob nClob) throws SQLException { throw unsupported(); }
    public void updateNClob(int columnIndex, Reader reader) throws SQLException { throw unsupported(); }
    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException { throw unsupported(); }
    public void updateNString(String columnLabel, String nString) throws SQLException { throw unsupported(); }
    public void updateNString(int columnIndex, String nString) throws SQLException { throw unsupported(); }
    /**
     * updateNull throws as well, so even clearing a cell is refused.
     */
    public void updateNull(String columnLabel) throws SQLException { throw unsupported(); }
    public void updateNull(int columnIndex) throws SQLException { throw unsupported(); }
    public void updateObject(String columnLabel, Object x) throws SQLException { throw unsupported(); }
    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException { throw unsupported(); }
    public void updateObject(int columnIndex, Object x) throws SQLException { throw unsupported(); }
    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException { throw unsupported(); }
    public void updateRef(String columnLabel, Ref x) throws SQLException { throw unsupported(); }
    public void updateRef(int columnIndex, Ref x) throws SQLException { throw unsupported(); }
    public void updateRow() throws SQLException { throw unsupported(); }
    public void updateRowId(String columnLabel, RowId x) throws SQLException { throw unsupported(); }
    public void updateRowId(int columnIndex, RowId x) throws SQLException { throw unsupported(); }
    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException { throw unsupported(); }
    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException { throw unsupported(); }
    public void updateShort(String columnLabel, short x) throws SQLException { throw unsupported(); }
    public void updateShort(int columnIndex, short x) throws SQLException { throw unsupported(); }
    public void updateString(String columnLabel, String x) throws SQLException { throw unsupported(); }
    public void updateString(int columnIndex, String x) throws SQLException { throw unsupported(); }
    public void updateTime(String columnLabel, Time x) throws SQLException { throw unsupported(); }
    public void updateTime(int columnIndex, Time x) throws SQLException { throw unsupported(); }
    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException { throw unsupported(); }
    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException { throw unsupported(); }
}
