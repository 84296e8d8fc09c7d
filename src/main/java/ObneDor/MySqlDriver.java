/*
 * Supplies the JDBC driver class name and a new instance of itself as the SQL dialect.
 */
package ObneDor;

/**
 * MySql Driver.
 * 
 */
class MySqlDriver extends DriverDefinition 
{
	@Override
	public String getDriverClassName() {
		return "cdata.jdbc.mysql.MySQLDriver";
	}

	@Override
	protected SqlDialect newInstance() {
		return new MySqlDriver();
	}
}
