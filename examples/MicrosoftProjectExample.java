/*
 * Connects through DriverManager with a URL that carries the site and the sign-in and OAuth
 * settings, then sends a fixed sequence of statements through run, which binds the values,
 * executes them and prints the result. The order matters. The task id that the INSERT gives back
 * feeds the UPDATE and DELETE. The OAuth steps chain together: the authorization address leads to
 * a consent redirect, whose code is exchanged for tokens, and the refresh token from that answer
 * goes to the refresh call.
 */
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Example host for the driver: loads it through DriverManager and runs each kind of SQL it takes
 * (table reads, writes, procedures, sign-in and OAuth) against a site (by default the stand-in of
 * stubs/, http://127.0.0.1:9401/sites/pwa), values as ? parameters, printing what comes back. See
 * README.md for the command that runs it.
 */
public class MicrosoftProjectExample {
    public static void main(String[] args) throws Exception {
        // The first command-line argument, when given, replaces the default site address; any
        // further arguments are ignored.
        String site = args.length > 0 ? args[0] : "http://127.0.0.1:9401/sites/pwa";
        String project = "10000000-0000-4000-8000-000000000001";
        String period = "b0000000-0000-4000-8000-000000000001";
        // The driver settings follow the jdbc:microsoftproject: prefix as Name=value pairs, each
        // ended by a semicolon. The connection closes when the try block ends, also after an
        // exception.
        try (Connection c = DriverManager.getConnection("jdbc:microsoftproject:Url=" + site + ";User=user@contoso.test;Password=secret;"
                + "OAuthClientId=example-app;OAuthClientSecret=example-secret;CallbackURL=http://localhost/callback")) {
            run(c, "SELECT * FROM sys_tables");
            run(c, "SELECT * FROM sys_tablecolumns WHERE TableName = ?", "Tasks");
            run(c, "SELECT * FROM sys_procedureparameters");
            run(c, "SELECT * FROM _about");
            run(c, "SELECT * FROM Projects");
            run(c, "SELECT Id, Name FROM Tasks WHERE ProjectId = ?", project);
            run(c, "SELECT * FROM Stages");
            run(c, "SELECT * FROM TimeSheetLines WHERE PeriodId = ?", period);
            run(c, "{call CheckOut(?)}", project);
            // run gives the first row of the generated keys, so index 0 is the new task's id that
            // the UPDATE and DELETE below use.
            String task = run(c, "INSERT INTO Tasks (ProjectId, Name) VALUES (?, ?)", project, "Example task")[0];
            run(c, "UPDATE Tasks SET Name = ? WHERE ProjectId = ? AND Id = ?", "Example task (renamed)", project, task);
            run(c, "SELECT Id, Name FROM Tasks WHERE ProjectId = ?", project);
            run(c, "DELETE FROM Tasks WHERE ProjectId = ? AND Id = ?", project, task);
            run(c, "EXEC Publish ProjectId = ?", project);
            run(c, "EXEC CheckIn ProjectId = ?, Force = ?", project, true);
            run(c, "INSERT INTO TimeSheetLines (PeriodId, LinkedAssignment, LineClass, ProjectName, Comment, TaskName) VALUES (?,?,?,?,?,?)",
                    period, "40000000-0000-4000-8000-000000000012", 0, "Website Relaunch", "From the example", "Build");
            run(c, "SELECT * FROM TimeSheetLines WHERE PeriodId = ?", period);
            run(c, "EXEC GetOnlineCookies User = ?, Password = ?", "user@contoso.test", "secret");
            // The first value of the procedure's first row is the authorization address that the
            // consent request below opens.
            String url = run(c, "EXEC GetOAuthAuthorizationURL")[0];
            // The user opens the URL and consents; the stand-in grants at once and redirects to the
            // callback with the verifier code.
            HttpURLConnection consent = (HttpURLConnection) new URL(url).openConnection();
            // Without following, getHeaderField reads the redirect answer itself and its Location
            // header, instead of loading the callback page.
            consent.setInstanceFollowRedirects(false);
            // Keeps only the value of the code query parameter: a Location of
            // callback?code=abc&state=x becomes abc. A Location without a code parameter comes
            // back unchanged.
            String code = consent.getHeaderField("Location").replaceAll(".*[?&]code=([^&]*).*", "$1");
            // tokens holds the first row of the access-token answer; its second value is what the
            // refresh call below sends as OAuthRefreshToken.
            String[] tokens = run(c, "EXEC GetOAuthAccessToken Verifier = ?", code);
            run(c, "EXEC RefreshOAuthAccessToken OAuthRefreshToken = ?", tokens[1]);
        }
    }

    /** Runs the SQL and prints its result; gives the first row of the result or of the generated keys. */
    static String[] run(Connection c, String sql, Object... values) {
        System.out.println("> " + sql);
        String[] first = null;
        // The statement is closed on leaving the try, also on the early return and on
        // SQLException.
        try (PreparedStatement s = c.prepareStatement(sql)) {
            // JDBC parameters are 1-based, so values[0] binds to the first ?.
            for (int i = 0; i < values.length; i++)
                s.setObject(i + 1, values[i]);
            // execute is true when the statement gave a result set; otherwise it gave an update
            // count and possibly generated keys.
            boolean query = s.execute();
            if (!query)
                System.out.println(s.getUpdateCount() + " row(s) changed");
            ResultSet r = query ? s.getResultSet() : s.getGeneratedKeys();
            // With no generated keys, this returns an empty array at once, which also skips the
            // blank separator line.
            if (r == null)
                return new String[0];
            ResultSetMetaData m = r.getMetaData();
            StringBuilder line = new StringBuilder();
            for (int i = 1; i <= m.getColumnCount(); i++)
                line.append(i > 1 ? " | " : "").append(m.getColumnName(i)).append(' ').append(m.getColumnTypeName(i));
            System.out.println(line);
            while (r.next()) {
                String[] row = new String[m.getColumnCount()];
                line.setLength(0);
                for (int i = 1; i <= row.length; i++)
                    line.append(i > 1 ? " | " : "").append(row[i - 1] = r.getString(i));
                // Only the first row is kept for the caller; later rows are just printed.
                first = first == null ? row : first;
                System.out.println(line);
            }
        } catch (SQLException e) {
            // Errors are printed, not thrown, so the sequence in main goes on; first then holds
            // whatever row was read before the failure.
            System.out.println("error: " + e.getMessage());
        }
        System.out.println();
        // Never returns null, so callers can check the length without a null test.
        return first == null ? new String[0] : first;
    }
}
