/*
 * Registers one driver instance with DriverManager when the class loads, then turns each accepted
 * URL into a MicrosoftProjectConnection. connect copies the caller's Properties, lays the URL's
 * name=value pairs over the copy, and hands the merged set to the connection. For a URL with
 * another prefix it returns null, as java.sql.Driver requires, which lets DriverManager try other
 * drivers.
 */
package cdata.jdbc.microsoftproject;

import ObneDor.JdbcConnection;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The java.sql.Driver for jdbc:microsoftproject: URLs, found by DriverManager through
 * META-INF/services/java.sql.Driver. The URL holds name=value pairs separated by ';'
 * (jdbc:microsoftproject:Url=...;User=...;Password=...); they are added to the given Properties.
 */
public class MicrosoftProjectDriver implements Driver {
  static final String PREFIX = "jdbc:microsoftproject:";

  static {
    // DriverManager loads the class named in META-INF/services; the driver registers itself.
    try {
      DriverManager.registerDriver(new MicrosoftProjectDriver());
    } catch (SQLException e) {
      // A failed registration makes class loading fail, instead of leaving a driver that
      // DriverManager never finds.
      throw new ExceptionInInitializerError(e);
    }
  }

  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url))
      return null;
    // A fresh Properties leaves the caller's object unchanged. The URL pairs are set after the
    // copy, so a URL value wins over the same key in info: info User=a with URL User=b gives b.
    // Keys are case-sensitive here, so user and User are different keys.
    Properties props = new Properties();
    if (info != null)
      props.putAll(info);
    for (String pair : url.substring(PREFIX.length()).split(";")) {
      // Pairs with no '=' or with an empty name (eq of -1 or 0) are skipped. Only the first '='
      // splits a pair, so Password=a=b gives the value a=b, and both sides are trimmed. A value
      // cannot hold ';', because the split on ';' runs first.
      int eq = pair.indexOf('=');
      if (eq > 0)
        props.setProperty(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
    }
    return new MicrosoftProjectConnection(props);
  }

  public boolean acceptsURL(String url) {
    // The prefix match ignores case, so JDBC:MicrosoftProject: is also accepted; the rest of the
    // URL is not checked here.
    return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
    throw JdbcConnection.unsupported();
  }

  public int getMajorVersion() {
    return 1;
  }

  public int getMinorVersion() {
    return 0;
  }

  public boolean jdbcCompliant() {
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw JdbcConnection.unsupported();
  }
}
