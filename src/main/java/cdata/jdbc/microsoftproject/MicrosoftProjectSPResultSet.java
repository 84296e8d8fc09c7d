package cdata.jdbc.microsoftproject;

import ObneDor.agc;
import ObneDor.gib;
import ObneDor.sfc;

import java.sql.ResultSet;
import java.sql.SQLException;

public class MicrosoftProjectSPResultSet extends agc implements ResultSet {
  /**
   * Constructed only within this package; all ResultSet behavior is inherited from agc.
   */
  MicrosoftProjectSPResultSet(gib statement, sfc connection) throws SQLException {
    super(statement, connection);
  }
}
