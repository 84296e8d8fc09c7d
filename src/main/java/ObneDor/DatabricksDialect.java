/*
 * Dialect for the Databricks JDBC driver that always reports the same driver class name, and
 * quotes identifiers in backticks through the `%s` format, so a name such as orders becomes
 * `orders`.
 */
package ObneDor;

class DatabricksDialect
  extends BaseDialect
{
  public DatabricksDialect()
  {
    super("cdata.jdbc.databricks.DatabricksDriver");
  }
  
  public DatabricksDialect(String cn)
  {
    super("cdata.jdbc.databricks.DatabricksDriver");
  }
  
  @Override
  public String getDriverClassName()
  {
    return "cdata.jdbc.databricks.DatabricksDriver";
  }
  
  @Override
  protected SqlDialect newInstance()
  {
    return new DatabricksDialect("cdata.jdbc.databricks.DatabricksDriver");
  }
  
  @Override
  public String getIdentifierFormat()
  {
    return "`%s`";
  }
}
