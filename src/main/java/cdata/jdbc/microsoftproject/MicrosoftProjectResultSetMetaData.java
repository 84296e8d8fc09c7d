package cdata.jdbc.microsoftproject;

import ObneDor.JdbcConnection;
import ObneDor.JdbcResultSetMetaData;
import ObneDor.ProjectionContext;
import ObneDor.ResultColumn;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class MicrosoftProjectResultSetMetaData extends JdbcResultSetMetaData implements ResultSetMetaData {
  /**
   * Package-private constructor, so instances come only from this package; every ResultSetMetaData
   * method is inherited from JdbcResultSetMetaData.
   */
  MicrosoftProjectResultSetMetaData(JdbcConnection connection, ResultColumn[] requestedColumns, ProjectionContext projectionInfoContext) throws SQLException {
    super(connection, requestedColumns, projectionInfoContext);
  }
}
