package cdata.jdbc.microsoftproject;

import ObneDor.agc;
import ObneDor.gib;
import ObneDor.sfc;
import ObneDor.vmb;
import ObneDor.wgb;
import ObneDor.zfc;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * The connection the driver opens: sfc signs in; this class hands the core this package's
 * Statement, SP result set and result set metadata, whose constructors only this package may call.
 */
class MicrosoftProjectConnection extends sfc {
  MicrosoftProjectConnection(Properties props) throws SQLException {
    super(props);
  }

  public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    return new MicrosoftProjectStatement(this, resultSetType, resultSetConcurrency, resultSetHoldability);
  }

  protected agc createProcedureResult(gib statement) throws SQLException {
    return new MicrosoftProjectSPResultSet(statement, this);
  }

  protected zfc createMetaData(wgb[] columns, vmb context) throws SQLException {
    return new MicrosoftProjectResultSetMetaData(this, columns, context);
  }
}
