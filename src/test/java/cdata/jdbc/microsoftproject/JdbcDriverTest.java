package cdata.jdbc.microsoftproject;

import static org.junit.jupiter.api.Assertions.*;

import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** Jobs D1-D6 through DriverManager against the stand-in site of stubs/ (bash stubs/start.sh). */
class JdbcDriverTest {
    static final String SITE = "http://127.0.0.1:" + System.getenv().getOrDefault("STUB_MSP_PORT", "9401") + "/sites/pwa";
    static final String URL = "jdbc:microsoftproject:Url=" + SITE + ";User=user@contoso.test;Password=secret;"
            + "OAuthClientId=test-app;OAuthClientSecret=test-secret;CallbackURL=http://localhost/cb";
    static final String WEBSITE = "10000000-0000-4000-8000-000000000001", OFFICE = "10000000-0000-4000-8000-000000000002",
            PAYROLL = "10000000-0000-4000-8000-000000000003", PERIOD = "b0000000-0000-4000-8000-000000000002";

    @BeforeAll
    static void pointFixedAddressesAtTheStandIn() {
        if (!String.valueOf(System.getProperty("obnedor.hosts")).contains("login.microsoftonline.com="))
            System.setProperty("obnedor.hosts", "accounts.accesscontrol.windows.net=http://127.0.0.1:9401,"
                    + "login.microsoftonline.com=http://127.0.0.1:9401,169.254.169.254=http://127.0.0.1:9401");
    }

    static PreparedStatement prepare(Connection c, String sql, Object... values) throws SQLException {
        PreparedStatement s = c.prepareStatement(sql);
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
        assertEquals(message, assertThrows(SQLException.class, run).getMessage());
    }

    @Test
    void d1ConnectsAndRefusesBadSettings() throws Exception {
        try (Connection c = DriverManager.getConnection(URL)) {
            assertInstanceOf(MicrosoftProjectConnection.class, c);
            assertFalse(c.isClosed());
        }
        Properties p = new Properties();
        p.setProperty("User", "user@contoso.test");
        p.setProperty("Password", "secret");
        DriverManager.getConnection("jdbc:microsoftproject:Url=" + SITE, p).close();
        fails("Please specify the URL to connect to.", () -> DriverManager.getConnection("jdbc:microsoftproject:User=u;Password=p"));
        fails("The provided URL should be prefixed with either 'http:' or 'https:'.",
                () -> DriverManager.getConnection("jdbc:microsoftproject:Url=ftp://127.0.0.1/sites/pwa;User=u;Password=p"));
        fails("Password connection property is required.", () -> DriverManager.getConnection("jdbc:microsoftproject:Url=" + SITE + ";User=u"));
        fails("AADSTS50126: Error validating credentials due to invalid username or password.",
                () -> DriverManager.getConnection("jdbc:microsoftproject:Url=" + SITE + ";User=user@contoso.test;Password=wrong"));
    }

    @Test
    void d2QueriesTables() throws Exception {
        try (Connection c = DriverManager.getConnection(URL)) {
            ResultSet r = c.createStatement().executeQuery("SELECT * FROM Projects");
            ResultSetMetaData m = r.getMetaData();
            assertInstanceOf(MicrosoftProjectResultSetMetaData.class, m);
            assertEquals("Id", m.getColumnName(1));
            assertEquals("PercentComplete", m.getColumnName(6));
            assertEquals(Types.INTEGER, m.getColumnType(6));
            assertTrue(r.next());
            assertEquals("Website Relaunch", r.getString("Name"));
            assertEquals(20, r.getInt("PercentComplete"));
            assertEquals(java.sql.Timestamp.valueOf("2026-01-05 08:00:00"), r.getTimestamp("StartDate"));
            assertEquals(List.of("Design", "Build", "Go live"), column(c, "Name", "SELECT Id, Name FROM Tasks WHERE ProjectId = ?", WEBSITE));
            assertEquals(List.of("Proposal", "Execution"), column(c, "Name", "SELECT * FROM Stages"));
            assertTrue(column(c, "Comment", "SELECT * FROM TimeSheetLines WHERE PeriodId = ?", "b0000000-0000-4000-8000-000000000001").contains("Wireframes"));
            fails("ProjectId is required to read Tasks.", () -> column(c, "Name", "SELECT Id, Name FROM Tasks"));
            fails("Could not find the table Nowhere.", () -> column(c, "Name", "SELECT * FROM Nowhere"));
            fails("Could not parse the SQL: SELEC Name FROM Projects", () -> column(c, "Name", "SELEC Name FROM Projects"));
        }
    }

    @Test
    void d3RunsProcedures() throws Exception {
        try (Connection c = DriverManager.getConnection(URL)) {
            CallableStatement call = c.prepareCall("{call CheckOut(?)}");
            call.setString(1, OFFICE);
            ResultSet r = call.executeQuery();
            assertInstanceOf(MicrosoftProjectSPResultSet.class, r);
            assertTrue(r.next());
            assertTrue(r.getBoolean("Success"));
            assertEquals(List.of("true"), column(c, "IsCheckedOut", "SELECT IsCheckedOut FROM Projects WHERE Id = ?", OFFICE));
            assertEquals(List.of("true"), column(c, "Success", "EXEC Publish ProjectId = ?", OFFICE));
            assertEquals(List.of("true"), column(c, "Success", "EXEC CheckIn ProjectId = ?, Force = ?", OFFICE, false));
            assertEquals(List.of("false"), column(c, "IsCheckedOut", "SELECT IsCheckedOut FROM Projects WHERE Id = ?", OFFICE));
            fails("ProjectId is required.", () -> c.createStatement().executeQuery("EXEC CheckOut"));
        }
    }

    @Test
    void d4WritesAreSeenByLaterSelects() throws Exception {
        try (Connection c = DriverManager.getConnection(URL)) {
            PreparedStatement add = prepare(c, "INSERT INTO TimeSheetLines (PeriodId, LinkedAssignment, LineClass, ProjectName, Comment, TaskName) VALUES (?,?,?,?,?,?)",
                    PERIOD, "40000000-0000-4000-8000-000000000011", 0, "Website Relaunch", "Test line", "Design");
            assertEquals(1, add.executeUpdate());
            ResultSet keys = add.getGeneratedKeys();
            assertTrue(keys.next());
            assertTrue(column(c, "Id", "SELECT * FROM TimeSheetLines WHERE PeriodId = ?", PERIOD).contains(keys.getString("Id")));
            fails("Columns 'PeriodId' are required.", () -> update(c, "INSERT INTO TimeSheetLines (Comment) VALUES (?)", "x"));

            column(c, "Success", "EXEC CheckOut ProjectId = ?", PAYROLL);
            PreparedStatement task = prepare(c, "INSERT INTO Tasks (ProjectId, Name, Notes) VALUES (?, 'Test task', 'a note')", PAYROLL);
            assertEquals(1, task.executeUpdate());
            ResultSet id = task.getGeneratedKeys();
            assertTrue(id.next());
            assertTrue(column(c, "Notes", "SELECT Notes FROM Tasks WHERE ProjectId = ?", PAYROLL).contains("a note"));
            assertEquals(1, update(c, "UPDATE Tasks SET Name = ?, Notes = NULL WHERE ProjectId = ? AND Id = ?", "Renamed task", PAYROLL, id.getString(1)));
            assertTrue(column(c, "Name", "SELECT Name FROM Tasks WHERE ProjectId = ?", PAYROLL).contains("Renamed task"));
            assertFalse(column(c, "Notes", "SELECT Notes FROM Tasks WHERE ProjectId = ?", PAYROLL).contains("a note"));
            assertEquals(1, update(c, "DELETE FROM Tasks WHERE ProjectId = ? AND Id = ?", PAYROLL, id.getString(1)));
            assertFalse(column(c, "Id", "SELECT Id FROM Tasks WHERE ProjectId = ?", PAYROLL).contains(id.getString(1)));
            fails("Columns 'Id' are required.", () -> update(c, "DELETE FROM Tasks WHERE ProjectId = ?", PAYROLL));
            fails("Only Id and the table's parent keys may stand in the WHERE of an UPDATE or DELETE: Name",
                    () -> update(c, "UPDATE Tasks SET Notes = ? WHERE ProjectId = ? AND Id = ? AND Name = ?", "n", PAYROLL, "x", "y"));
            column(c, "Success", "EXEC CheckIn ProjectId = ?, Force = true", PAYROLL);
        }
    }

    @Test
    void d5ListsMetadataTables() throws Exception {
        try (Connection c = DriverManager.getConnection(URL)) {
            List<String> tables = column(c, "TableName", "SELECT * FROM sys_tables");
            assertEquals(List.of("Projects", "EnterpriseResources", "Calendars", "Phases", "Stages", "TimeSheets", "TimeSheetLines",
                    "Assignments", "ProjectResources", "Tasks", "TaskLinks"), tables);
            List<String> columns = column(c, "ColumnName", "SELECT * FROM sys_tablecolumns WHERE TableName = ?", "Tasks");
            assertTrue(columns.containsAll(List.of("Id", "Name", "PercentComplete", "ProjectId")));
            assertEquals(List.of("ProjectId", "Force", "Success"),
                    column(c, "PARAMETER_NAME", "SELECT * FROM sys_procedureparameters WHERE SPECIFIC_NAME = ?", "CheckIn"));
            assertEquals(List.of("i-0a1b2c3d4e5f60718"), column(c, "ec2instanceid", "SELECT * FROM _about"));
        }
    }

    @Test
    void d6SignsInAndRunsOAuthProcedures() throws Exception {
        try (Connection c = DriverManager.getConnection(URL)) {
            assertTrue(column(c, "Cookie", "EXEC GetOnlineCookies User = ?, Password = ?", "user@contoso.test", "secret").get(0).startsWith("FedAuth="));
            String url = column(c, "URL", "EXEC GetOAuthAuthorizationURL").get(0);
            assertTrue(url.startsWith(SITE + "/_layouts/15/OAuthAuthorize.aspx?client_id=test-app"), url);
            HttpURLConnection consent = (HttpURLConnection) new URL(url).openConnection();
            consent.setInstanceFollowRedirects(false);
            String code = consent.getHeaderField("Location").replaceAll(".*[?&]code=([^&]*).*", "$1");
            ResultSet r = prepare(c, "EXEC GetOAuthAccessToken Verifier = ?", code).executeQuery();
            assertTrue(r.next());
            assertFalse(r.getString("OAuthAccessToken").isEmpty());
            assertEquals(3599, r.getInt("ExpiresIn"));
            List<String> refreshed = column(c, "OAuthAccessToken", "EXEC RefreshOAuthAccessToken OAuthRefreshToken = ?", r.getString("OAuthRefreshToken"));
            assertNotEquals(r.getString("OAuthAccessToken"), refreshed.get(0));
            fails("Operation not supported", () -> column(c, "URL", "EXEC GetOAuthSomething"));
        }
    }
}
