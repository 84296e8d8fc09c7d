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
    private boolean closed;

    protected JdbcConnection(Properties props) throws SQLException {
        for (String name : props.stringPropertyNames())
            settings.setProperty(name, props.getProperty(name));
        try {
            SharePointConnector.connect(new RequestParams(), settings);
        } catch (ConfigException e) {
            throw error(e);
        }
    }

    /** The SP result set of a procedure run by the given statement. */
    protected abstract JdbcResultSet createProcedureResult(JdbcCallableStatement statement) throws SQLException;

    protected abstract JdbcResultSetMetaData createMetaData(ResultColumn[] columns, ProjectionContext context) throws SQLException;

    /** The one not-supported answer of every JDBC method that the driver does not carry. */
    public static SQLFeatureNotSupportedException unsupported() {
        return new SQLFeatureNotSupportedException("Not supported by this driver.");
    }

    /** A provider error as an SQLException with the provider's own text. */
    static SQLException error(Exception e) {
        return new SQLException(e.getMessage(), e);
    }

    public Statement createStatement() throws SQLException {
        return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return prepareCall(sql);
    }

    public CallableStatement prepareCall(String sql) throws SQLException {
        check();
        return new JdbcCallableStatement(this, sql);
    }

    public void close() { closed = true; }
    public boolean isClosed() { return closed; }

    void check() throws SQLException {
        if (closed)
            throw new SQLException("The connection is closed.");
    }

    public void abort(Executor a) throws SQLException { throw unsupported(); }
    public void clearWarnings() throws SQLException { throw unsupported(); }
    public void commit() throws SQLException { throw unsupported(); }
    public Array createArrayOf(String a, Object[] b) throws SQLException { throw unsupported(); }
    public boolean getAutoCommit() throws SQLException { throw unsupported(); }
    public Blob createBlob() throws SQLException { throw unsupported(); }
    public Clob createClob() throws SQLException { throw unsupported(); }
    public NClob createNClob() throws SQLException { throw unsupported(); }
    public SQLXML createSQLXML() throws SQLException { throw unsupported(); }
    public Statement createStatement(int a, int b) throws SQLException { throw unsupported(); }
    public Struct createStruct(String a, Object[] b) throws SQLException { throw unsupported(); }
    public String getCatalog() throws SQLException { throw unsupported(); }
    public Properties getClientInfo() throws SQLException { throw unsupported(); }
    public String getClientInfo(String a) throws SQLException { throw unsupported(); }
    public int getHoldability() throws SQLException { throw unsupported(); }
    public DatabaseMetaData getMetaData() throws SQLException { throw unsupported(); }
    public int getNetworkTimeout() throws SQLException { throw unsupported(); }
    public String getSchema() throws SQLException { throw unsupported(); }
    public int getTransactionIsolation() throws SQLException { throw unsupported(); }
    public Map<String, Class<?>> getTypeMap() throws SQLException { throw unsupported(); }
    public SQLWarning getWarnings() throws SQLException { throw unsupported(); }
    public boolean isReadOnly() throws SQLException { throw unsupported(); }
    public boolean isValid(int a) throws SQLException { throw unsupported(); }
    public boolean isWrapperFor(Class<?> a) throws SQLException { throw unsupported(); }
    public String nativeSQL(String a) throws SQLException { throw unsupported(); }
    public CallableStatement prepareCall(String a, int b, int c) throws SQLException { throw unsupported(); }
    public CallableStatement prepareCall(String a, int b, int c, int d) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String a, String[] b) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String a, int b) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String a, int b, int c) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String a, int b, int c, int d) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String a, int[] b) throws SQLException { throw unsupported(); }
    public void releaseSavepoint(Savepoint a) throws SQLException { throw unsupported(); }
    public void rollback() throws SQLException { throw unsupported(); }
    public void rollback(Savepoint a) throws SQLException { throw unsupported(); }
    public void setAutoCommit(boolean a) throws SQLException { throw unsupported(); }
    public void setCatalog(String a) throws SQLException { throw unsupported(); }
    public void setClientInfo(Properties a) throws SQLClientInfoException { throw new SQLClientInfoException(); }
    public void setClientInfo(String a, String b) throws SQLClientInfoException { throw new SQLClientInfoException(); }
    public void setHoldability(int a) throws SQLException { throw unsupported(); }
    public void setNetworkTimeout(Executor a, int b) throws SQLException { throw unsupported(); }
    public void setReadOnly(boolean a) throws SQLException { throw unsupported(); }
    public Savepoint setSavepoint() throws SQLException { throw unsupported(); }
    public Savepoint setSavepoint(String a) throws SQLException { throw unsupported(); }
    public void setSchema(String a) throws SQLException { throw unsupported(); }
    public void setTransactionIsolation(int a) throws SQLException { throw unsupported(); }
    public void setTypeMap(Map<String, Class<?>> a) throws SQLException { throw unsupported(); }
    public <T> T unwrap(Class<T> a) throws SQLException { throw unsupported(); }
}
