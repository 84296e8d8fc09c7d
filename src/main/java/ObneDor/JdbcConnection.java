/*
 * Holds one signed-in session for the JDBC layer. The constructor copies the given properties into
 * settings and signs in at once, so a connection object exists only after a successful sign-in.
 * Statements come from prepareCall, which prepareStatement reaches too, and from the subclass's
 * createStatement. The subclass also builds the procedure result sets and the result set metadata.
 * Every call outside this narrow path throws the shared not-supported exception.
 */
package ObneDor;

import java.sql.*;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * The Connection: opens by signing in through SharePointConnector.connect with the connection
 * properties (Url, User, Password, ...). The sign-in cookie stays in the settings as
 * _persist_authcookie / _persist_expires. The JDBC package's connection class gives the core its
 * Statement (createStatement), SP result set and result set metadata.
 */
public abstract class JdbcConnection implements Connection {
    /** The connection's settings, which every operation of its statements runs with. */
    final ConnectionInfo settings = new ConnectionInfo();
    /**
     * Set only by close; nothing clears it, so a closed connection never reopens.
     */
    private boolean closed;

    protected JdbcConnection(Properties props) throws SQLException {
        // stringPropertyNames also returns names that come from the Properties defaults, and skips
        // any entry whose key or value is not a String.
        for (String name : props.stringPropertyNames())
            settings.setProperty(name, props.getProperty(name));
        try {
            // Signs in with an empty RequestParams, so every sign-in input comes from the copied
            // properties in settings.
            SharePointConnector.connect(new RequestParams(), settings);
        } catch (ConfigException e) {
            // A failed sign-in makes the constructor throw, with the provider's text carried into
            // the SQLException.
            throw error(e);
        }
    }

    /** The SP result set of a procedure run by the given statement. */
    protected abstract JdbcResultSet createProcedureResult(JdbcCallableStatement statement) throws SQLException;

    /**
     * Implemented by the concrete subclass, which builds metadata for a result's columns within
     * its projection context.
     */
    protected abstract JdbcResultSetMetaData createMetaData(ResultColumn[] columns, ProjectionContext context) throws SQLException;

    /** The one not-supported answer of every JDBC method that the driver does not carry. */
    public static SQLFeatureNotSupportedException unsupported() {
        // Builds a fresh exception on each call, so its stack trace shows the JDBC method that was
        // called.
        return new SQLFeatureNotSupportedException("Not supported by this driver.");
    }

    /** A provider error as an SQLException with the provider's own text. */
    static SQLException error(Exception e) {
        // Keeps the provider's message as the SQL message and the original exception as the cause.
        return new SQLException(e.getMessage(), e);
    }

    public Statement createStatement() throws SQLException {
        // Forward-only, read-only, with cursors closed at commit: the same options
        // JdbcCallableStatement passes to its base. The three-argument form comes from the
        // concrete subclass.
        return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        // Every PreparedStatement is therefore a JdbcCallableStatement, running through the same
        // setters and execute path.
        return prepareCall(sql);
    }

    public CallableStatement prepareCall(String sql) throws SQLException {
        // The statement is made only while the connection is open; after close this throws
        // instead.
        check();
        return new JdbcCallableStatement(this, sql);
    }

    /**
     * Only marks the flag; no request is sent and settings are left as they are.
     */
    public void close() { closed = true; }
    public boolean isClosed() { return closed; }

    void check() throws SQLException {
        // The one guard on the closed flag within this class, used by prepareCall.
        if (closed)
            throw new SQLException("The connection is closed.");
    }

    /**
     * From here on, every Connection method throws, apart from setClientInfo, which throws its own
     * exception type.
     */
    public void abort(Executor executor) throws SQLException { throw unsupported(); }
    public void clearWarnings() throws SQLException { throw unsupported(); }
    /**
     * commit, rollback and the auto-commit calls all throw, so callers get no transaction control.
     */
    public void commit() throws SQLException { throw unsupported(); }
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException { throw unsupported(); }
    public boolean getAutoCommit() throws SQLException { throw unsupported(); }
    public Blob createBlob() throws SQLException { throw unsupported(); }
    public Clob createClob() throws SQLException { throw unsupported(); }
    public NClob createNClob() throws SQLException { throw unsupported(); }
    public SQLXML createSQLXML() throws SQLException { throw unsupported(); }
    /**
     * The two-argument form is refused, while the no-argument createStatement works.
     */
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException { throw unsupported(); }
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException { throw unsupported(); }
    public String getCatalog() throws SQLException { throw unsupported(); }
    public Properties getClientInfo() throws SQLException { throw unsupported(); }
    public String getClientInfo(String name) throws SQLException { throw unsupported(); }
    public int getHoldability() throws SQLException { throw unsupported(); }
    public DatabaseMetaData getMetaData() throws SQLException { throw unsupported(); }
    public int getNetworkTimeout() throws SQLException { throw unsupported(); }
    public String getSchema() throws SQLException { throw unsupported(); }
    public int getTransactionIsolation() throws SQLException { throw unsupported(); }
    public Map<String, Class<?>> getTypeMap() throws SQLException { throw unsupported(); }
    public SQLWarning getWarnings() throws SQLException { throw unsupported(); }
    public boolean isReadOnly() throws SQLException { throw unsupported(); }
    public boolean isValid(int timeout) throws SQLException { throw unsupported(); }
    /**
     * isWrapperFor and unwrap throw rather than answer false or return this.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException { throw unsupported(); }
    public String nativeSQL(String sql) throws SQLException { throw unsupported(); }
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException { throw unsupported(); }
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException { throw unsupported(); }
    public void releaseSavepoint(Savepoint savepoint) throws SQLException { throw unsupported(); }
    public void rollback() throws SQLException { throw unsupported(); }
    public void rollback(Savepoint savepoint) throws SQLException { throw unsupported(); }
    public void setAutoCommit(boolean autoCommit) throws SQLException { throw unsupported(); }
    public void setCatalog(String catalog) throws SQLException { throw unsupported(); }
    /**
     * Connection.setClientInfo may only throw SQLClientInfoException, so the shared not-supported
     * exception cannot be used here.
     */
    public void setClientInfo(Properties properties) throws SQLClientInfoException { throw new SQLClientInfoException(); }
    public void setClientInfo(String name, String value) throws SQLClientInfoException { throw new SQLClientInfoException(); }
    public void setHoldability(int holdability) throws SQLException { throw unsupported(); }
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException { throw unsupported(); }
    public void setReadOnly(boolean readOnly) throws SQLException { throw unsupported(); }
    public Savepoint setSavepoint() throws SQLException { throw unsupported(); }
    public Savepoint setSavepoint(String name) throws SQLException { throw unsupported(); }
    public void setSchema(String schema) throws SQLException { throw unsupported(); }
    public void setTransactionIsolation(int level) throws SQLException { throw unsupported(); }
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException { throw unsupported(); }
    public <T> T unwrap(Class<T> iface) throws SQLException { throw unsupported(); }
}
