package cdata.jdbc.microsoftproject;

import ObneDor.JdbcCallableStatement;
import ObneDor.JdbcConnection;
import ObneDor.JdbcResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;

public class MicrosoftProjectSPResultSet extends JdbcResultSet implements ResultSet {
  /**
   * Constructed only within this package; all ResultSet behavior is inherited from JdbcResultSet.
   */
  MicrosoftProjectSPResultSet(JdbcCallableStatement statement, JdbcConnection connection) throws SQLException {
    super(statement, connection);
  }
}
