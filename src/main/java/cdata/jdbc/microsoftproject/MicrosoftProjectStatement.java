package cdata.jdbc.microsoftproject;

import ObneDor.JdbcConnection;
import ObneDor.JdbcStatement;

import java.sql.SQLException;
import java.sql.Statement;

public class MicrosoftProjectStatement extends JdbcStatement implements Statement {
  public MicrosoftProjectStatement(JdbcConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    // Every instance passes PLAIN ahead of the caller's three arguments, which are forwarded
    // unchanged.
    super(connection, PLAIN, resultSetType, resultSetConcurrency, resultSetHoldability);
  }
}
