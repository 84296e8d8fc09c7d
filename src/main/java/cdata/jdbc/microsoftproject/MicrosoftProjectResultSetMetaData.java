package cdata.jdbc.microsoftproject;

import ObneDor.sfc;
import ObneDor.vmb;
import ObneDor.wgb;
import ObneDor.zfc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class MicrosoftProjectResultSetMetaData extends zfc implements ResultSetMetaData {
  /**
   * Package-private constructor, so instances come only from this package; every ResultSetMetaData
   * method is inherited from zfc.
   */
  MicrosoftProjectResultSetMetaData(sfc connection, wgb[] requestedColumns, vmb projectionInfoContext) throws SQLException {
    super(connection, requestedColumns, projectionInfoContext);
  }
}
