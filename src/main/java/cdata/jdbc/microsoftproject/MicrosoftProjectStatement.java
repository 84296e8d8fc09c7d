package cdata.jdbc.microsoftproject;

import ObneDor.bgc;
import ObneDor.sfc;

import java.sql.SQLException;
import java.sql.Statement;

public class MicrosoftProjectStatement extends bgc implements Statement {
  public MicrosoftProjectStatement(sfc connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    // Every instance passes a fixed 2 ahead of the caller's three arguments, which are forwarded
    // unchanged.
    super(connection, 2, resultSetType, resultSetConcurrency, resultSetHoldability);
  }
}
