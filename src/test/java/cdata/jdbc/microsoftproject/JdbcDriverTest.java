/*
 * Exercises the driver end to end through DriverManager. The tests cover connecting and refusing
 * bad connection strings, SELECT with bound parameters, procedure calls, writes read back by later
 * selects, metadata tables and the sign-in procedures. Each test opens its own connection and
 * closes it with try-with-resources. The helpers bind values by position with setObject and read
 * results as text. Expected names, Ids and times come from the data the server is seeded with.
 */
package cdata.jdbc.microsoftproject;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** The driver through DriverManager against the stand-in site of stubs/ (bash stubs/start.sh). */
class JdbcDriverTest {
    static final String SITE = "http://127.0.0.1:" + System.getenv().getOrDefault("STUB_MSP_PORT", "9401") + "/sites/pwa";
    /**
     * Properties follow the prefix as semicolon-separated Name=Value pairs. Besides the site and
     * user, this string carries the OAuth client settings that the GetOAuthAuthorizationURL check
     * reads back.
     */
    static final String URL = "jdbc:microsoftproject:Url=" + SITE + ";User=user@contoso.test;Password=secret;"
            + "OAuthClientId=test-app;OAuthClientSecret=test-secret;CallbackURL=http://localhost/cb";
    /**
     * Ids of three seeded projects. WEBSITE owns the tasks Design, Build and Go live, OFFICE is
     * found by its start time, and PAYROLL is the one the write test checks out and changes.
     */
    static final String WEBSITE = "10000000-0000-4000-8000-000000000001", OFFICE = "10000000-0000-4000-8000-000000000002",
            PAYROLL = "10000000-0000-4000-8000-000000000003";

    @BeforeAll
    static void pointFixedAddressesAtTheStandIn() {
        // Maps the fixed sign-in and instance-metadata hosts to the local server through the
        // obnedor.hosts property, unless a mapping for the sign-in host is already set.
        // String.valueOf turns an unset property into the text null, which holds no mapping, so
        // the default is applied.
        if (!String.valueOf(System.getProperty("obnedor.hosts")).contains("login.microsoftonline.com="))
            System.setProperty("obnedor.hosts", "accounts.accesscontrol.windows.net=http://127.0.0.1:9401,"
                    + "login.microsoftonline.com=http://127.0.0.1:9401,169.254.169.254=http://127.0.0.1:9401");
    }

    static PreparedStatement prepare(Connection c, String sql, Object... values) throws SQLException {
        PreparedStatement s = c.prepareStatement(sql);
        // JDBC parameter indexes start at 1, hence i + 1.
        for (int i = 0; i < values.length; i++)
            s.setObject(i + 1, values[i]);
        return s;
    }

    /** Runs sql with the values; gives the named column's values (as text) of the result. */
    static List<String> column(Connection c, String name, String sql, Object... values) throws SQLException {
        ResultSet r = prepare(c, sql, values).executeQuery();
        List<String> list = new ArrayList<String>();
        while (r.next())
            list.add(r.getString(name));
        return list;
    }

    static int update(Connection c, String sql, Object... values) throws SQLException {
        return prepare(c, sql, values).executeUpdate();
    }

    static void fails(String message, Executable run) {
        // The SQLException message must match exactly, so any change in the driver's wording
        // breaks these checks.
        assertEquals(message, assertThrows(SQLException.class, run).getMessage());
    }

    @Test
    void connectsAndRefusesBadSettings() throws Exception {
        try (Connection c = DriverManager.getConnection(URL)) {
            assertInstanceOf(MicrosoftProjectConnection.class, c);
            assertFalse(c.isClosed());
        }
        Properties p = new Properties();
        p.setProperty("User", "user@contoso.test");
        p.setProperty("Password", "secret");
        // Settings can also come from a Properties object used together with the URL. Here the URL
        // holds only the site, no OAuth settings are given, and connecting still succeeds.
        DriverManager.getConnection("jdbc:microsoftproject:Url=" + SITE, p).close();
        // Each bad string fails at connect time with its own message: a missing Url, a Url with
        // neither the http nor the https scheme, and a User without a Password.
        fails("Please specify the URL to connect to.", () -> DriverManager.getConnection("jdbc:microsoftproject:User=u;Password=p"));
        fails("The provided URL should be prefixed with either 'http:' or 'https:'.",
                () -> DriverManager.getConnection("jdbc:microsoftproject:Url=ftp://127.0.0.1/sites/pwa;User=u;Password=p"));
        fails("Password connection property is required.", () -> DriverManager.getConnection("jdbc:microsoftproject:Url=" + SITE + ";User=u"));
    }

    @Test
    void queriesTablesWithTypedParameters() throws Exception {
        try (Connection c = DriverManager.getConnection(URL)) {
            ResultSet r = c.createStatement().executeQuery("SELECT * FROM Projects");
            ResultSetMetaData m = r.getMetaData();
            assertInstanceOf(MicrosoftProjectResultSetMetaData.class, m);
            // Metadata columns are 1-based: the sixth column of Projects is PercentComplete,
            // reported as INTEGER.
            assertEquals("PercentComplete", m.getColumnLabel(6));
            assertEquals(Types.INTEGER, m.getColumnType(6));
            assertTrue(r.next());
            assertEquals("Website Relaunch", r.getString("Name"));
            assertEquals(20, r.getInt("PercentComplete"));
            assertFalse(r.wasNull());
            assertEquals(Timestamp.valueOf("2026-01-05 08:00:00"), r.getTimestamp("StartDate"));
            assertEquals(List.of("Design", "Build", "Go live"), column(c, "Name", "SELECT Id, Name FROM Tasks WHERE ProjectId = ?", WEBSITE));
            assertEquals(List.of(OFFICE), column(c, "Id", "SELECT Id FROM Projects WHERE StartDate = ?", Timestamp.valueOf("2026-04-01 08:00:00")));
            // Two equalities on Name that cannot both hold give an empty result, not an error.
            assertEquals(List.of(), column(c, "Name", "SELECT Name FROM Projects WHERE Name = ? AND Name = ?", "Office Move", "Website Relaunch"));
            // A syntax error surfaces as an SQLException whose message quotes the whole statement.
            fails("Could not parse the SQL: SELEC Name FROM Projects", () -> column(c, "Name", "SELEC Name FROM Projects"));
        }
    }

    @Test
    void runsCatalogProceduresOnly() throws Exception {
        try (Connection c = DriverManager.getConnection(URL)) {
            // The JDBC escape form {call ...} and the EXEC form with named arguments below reach
            // the same catalog procedures. The result is a MicrosoftProjectSPResultSet with a
            // Success column.
            CallableStatement call = c.prepareCall("{call CheckOut(?)}");
            call.setString(1, OFFICE);
            ResultSet r = call.executeQuery();
            assertInstanceOf(MicrosoftProjectSPResultSet.class, r);
            assertTrue(r.next());
            assertTrue(r.getBoolean("Success"));
            // Force is bound as Boolean false, and Success reads back as the text true.
            assertEquals(List.of("true"), column(c, "Success", "EXEC CheckIn ProjectId = ?, Force = ?", OFFICE, false));
            fails("Could not find the procedure NoSuchProcedure.", () -> prepare(c, "{call NoSuchProcedure(?)}", "x").execute());
            // These SYS_ procedures are hidden: calling them gives the same message as calling a
            // procedure that does not exist.
            for (String hidden : new String[] { "SYS_ACTIVATELICENSE", "SYS_INSTALLTRIALLICENSE", "SYS_CLEARMETADATACACHE" })
                fails("Could not find the procedure " + hidden + ".", () -> c.createStatement().execute("EXEC " + hidden));
        }
    }

    @Test
    void writesTypedValuesSeenByLaterSelects() throws Exception {
        try (Connection c = DriverManager.getConnection(URL)) {
            // The project is checked out first because the server refuses writes under a draft
            // that is not checked out. The CheckIn near the end undoes this.
            column(c, "Success", "EXEC CheckOut ProjectId = ?", PAYROLL);
            PreparedStatement task = prepare(c, "INSERT INTO Tasks (ProjectId, Name, Notes) VALUES (?, 'Test task', 'a note')", PAYROLL);
            assertEquals(1, task.executeUpdate());
            // The new task's generated Id comes back in column 1 and keys the UPDATE, SELECT and
            // DELETE that follow.
            ResultSet id = task.getGeneratedKeys();
            assertTrue(id.next());
            PreparedStatement set = c.prepareStatement("UPDATE Tasks SET Start = ?, PercentComplete = ?, IsMilestone = ?, Notes = ? WHERE ProjectId = ? AND Id = ?");
            set.setTimestamp(1, Timestamp.valueOf("2026-06-02 09:30:00"));
            set.setInt(2, 7);
            set.setBoolean(3, true);
            // setNull with VARCHAR clears Notes, which the SELECT then reads as null with wasNull
            // true.
            set.setNull(4, Types.VARCHAR);
            set.setObject(5, PAYROLL);
            set.setString(6, id.getString(1));
            assertEquals(1, set.executeUpdate());
            ResultSet r = prepare(c, "SELECT Start, PercentComplete, IsMilestone, Notes FROM Tasks WHERE ProjectId = ? AND Id = ?", PAYROLL, id.getString(1)).executeQuery();
            assertTrue(r.next());
            assertEquals(Timestamp.valueOf("2026-06-02 09:30:00"), r.getTimestamp(1));
            assertEquals(7, r.getInt(2));
            assertTrue(r.getBoolean(3));
            assertNull(r.getString(4));
            assertTrue(r.wasNull());
            // clearParameters drops every binding, so running the statement again fails on the
            // first unbound parameter.
            set.clearParameters();
            fails("No value given for parameter 1.", set::executeUpdate);
            assertEquals(1, update(c, "DELETE FROM Tasks WHERE ProjectId = ? AND Id = ?", PAYROLL, id.getString(1)));
            assertFalse(column(c, "Id", "SELECT Id FROM Tasks WHERE ProjectId = ?", PAYROLL).contains(id.getString(1)));
            // An UPDATE or DELETE may filter only on Id and the parent key, here ProjectId. Name
            // is refused and named in the message.
            fails("Only Id and the table's parent keys may stand in the WHERE of an UPDATE or DELETE: Name",
                    () -> update(c, "UPDATE Tasks SET Notes = ? WHERE ProjectId = ? AND Id = ? AND Name = ?", "n", PAYROLL, "x", "y"));
            fails("Columns 'Id' are required.", () -> update(c, "UPDATE Tasks SET Notes = ? WHERE ProjectId = ?", "n", PAYROLL));
            // Checks the project in again, with Force written as a literal instead of a parameter.
            column(c, "Success", "EXEC CheckIn ProjectId = ?, Force = true", PAYROLL);
            String week3 = "b0000000-0000-4000-8000-000000000002";
            // This update runs after the check-in and still succeeds, with PeriodId alone in the
            // WHERE.
            assertEquals(1, update(c, "UPDATE TimeSheets SET Comments = ? WHERE PeriodId = ?", "Short week", week3));
            assertEquals(List.of("Short week"), column(c, "Comments", "SELECT Comments FROM TimeSheets WHERE PeriodId = ?", week3));
        }
    }

    @Test
    void listsMetadataTables() throws Exception {
        try (Connection c = DriverManager.getConnection(URL)) {
            // The sys_ tables describe the schema: 11 tables, the columns of a named table, and a
            // procedure's parameters in order, inputs before the Success output.
            assertEquals(11, column(c, "TableName", "SELECT * FROM sys_tables").size());
            List<String> columns = column(c, "ColumnName", "SELECT * FROM sys_tablecolumns WHERE TableName = ?", "Tasks");
            assertTrue(columns.containsAll(List.of("Id", "Name", "PercentComplete", "ProjectId")));
            assertEquals(List.of("ProjectId", "Force", "Success"),
                    column(c, "PARAMETER_NAME", "SELECT * FROM sys_procedureparameters WHERE SPECIFIC_NAME = ?", "CheckIn"));
            // The ec2instanceid column of _about gives the id served at the instance-metadata
            // address mapped in the setup.
            assertEquals(List.of("i-0a1b2c3d4e5f60718"), column(c, "ec2instanceid", "SELECT * FROM _about"));
        }
    }

    @Test
    void signsInAndGivesTheOAuthUrl() throws Exception {
        try (Connection c = DriverManager.getConnection(URL)) {
            // GetOnlineCookies signs in with user and password and returns the session cookie
            // text, which starts with the FedAuth cookie.
            assertTrue(column(c, "Cookie", "EXEC GetOnlineCookies User = ?, Password = ?", "user@contoso.test", "secret").get(0).startsWith("FedAuth="));
            // The authorize address is built from the site and the OAuthClientId of the connection
            // string.
            String url = column(c, "URL", "EXEC GetOAuthAuthorizationURL").get(0);
            assertTrue(url.startsWith(SITE + "/_layouts/15/OAuthAuthorize.aspx?client_id=test-app"), url);
        }
    }
}
