/*
 * Extends the shared JdbcConnection with factory overrides, so the statements, stored procedure
 * results and result metadata that the core creates are this package's subclasses. The constructor
 * passes the connection properties to JdbcConnection unchanged.
 */
package cdata.jdbc.microsoftproject;

import ObneDor.JdbcCallableStatement;
import ObneDor.JdbcConnection;
import ObneDor.JdbcResultSet;
import ObneDor.JdbcResultSetMetaData;
import ObneDor.ProjectionContext;
import ObneDor.ResultColumn;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * The connection the driver opens: JdbcConnection signs in; this class hands the core this package's
 * Statement, SP result set and result set metadata, whose constructors only this package may call.
 */
class MicrosoftProjectConnection extends JdbcConnection {
  MicrosoftProjectConnection(Properties props) throws SQLException {
    super(props);
  }

  public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    // The requested type, concurrency and holdability are passed through unchanged, together with
    // this connection.
    return new MicrosoftProjectStatement(this, resultSetType, resultSetConcurrency, resultSetHoldability);
  }

  protected JdbcResultSet createProcedureResult(JdbcCallableStatement statement) throws SQLException {
    // The core calls this with the callable statement that ran the procedure; the result set keeps
    // both that statement and this connection.
    return new MicrosoftProjectSPResultSet(statement, this);
  }

  protected JdbcResultSetMetaData createMetaData(ResultColumn[] columns, ProjectionContext context) throws SQLException {
    // The metadata gets this connection, the result columns and the projection context as given.
    return new MicrosoftProjectResultSetMetaData(this, columns, context);
  }
}
