/*
 * Drives project actions and table writes against the local test site whose port comes from
 * STUB_MSP_PORT. Static helpers build a ConnectionInfo, run an operation on a fresh context, read
 * an entity back through the REST API, and wrap column names as ColumnRefs, and ActionsSignInTest
 * reuses SITE, connection and run. Each test checks a change by reading the entity again after the
 * action, so the steps depend on the site keeping state between requests and must run in their
 * written order.
 */
package ObneDor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Against the stand-in site: project actions after the form digest, and writes. */
class ActionsSiteTest {
    /**
     * The port is STUB_MSP_PORT when it is set, else 9401.
     */
    static final String SITE = "http://127.0.0.1:" + System.getenv().getOrDefault("STUB_MSP_PORT", "9401") + "/sites/pwa";

    static ConnectionInfo connection(String user, String password) {
        ConnectionInfo conn = new ConnectionInfo();
        conn.setProperty("Url", SITE);
        conn.setProperty("User", user);
        conn.setProperty("Password", password);
        return conn;
    }

    /** Runs op on a new context of conn with the given inputs (name, value, ...). */
    static ClientContext run(ConnectionInfo conn, SchemaConfigurer op, String... inputs) throws Exception {
        ClientContext ctx = new ClientContext(conn);
        // Inputs are name, value pairs; an odd count fails with ArrayIndexOutOfBoundsException.
        for (int i = 0; i < inputs.length; i += 2) {
            ctx.getParams().set(inputs[i], inputs[i + 1]);
        }
        op.execute(ctx);
        return ctx;
    }

    /** GETs an entity under ProjectServer/ as one row, or null when the site answers 404. */
    static RequestParams get(ConnectionInfo conn, String path) throws Exception {
        ClientContext ctx = new ClientContext(conn);
        RequestParams p = ctx.createParams();
        // connect is given p before the URL is built from p by getBaseApiUrl.
        SharePointConnector.connect(p, conn);
        p.set("url", QueryBuilder.getBaseApiUrl(p) + "ProjectServer/" + path);
        try {
            // Only the first row is returned, so an empty response fails with
            // ArrayIndexOutOfBoundsException.
            return ClientContext.rowsOf(ctx.request(p).getResponseBody())[0];
        } catch (ConfigException e) {
            // Only a 404 maps to null, which is how the delete check sees that a task is gone;
            // every other error still fails the test.
            if (e.getMessage().startsWith("HTTP protocol error. 404")) return null;
            throw e;
        }
    }

    static EntityList<ColumnOperand> columns(String... names) {
        EntityList<ColumnOperand> list = new EntityList<ColumnOperand>();
        for (String n : names) list.add(new ColumnRef(n, ""));
        return list;
    }

    @Test
    void checkOutPublishCheckInSendTheDigest() throws Exception {
        ConnectionInfo conn = connection("user@contoso.test", "secret");
        String id = "10000000-0000-4000-8000-000000000003", project = "Projects('" + id + "')";
        // Checkout must first obtain a form digest, which is stored as _persist_digestheader,
        // starting with 0x, with _persist_digestheader_expires 1800.
        ClientContext ctx = run(conn, new MspOperation(), "operationname", "CheckOut", "ProjectId", id);
        assertEquals("true", ctx.getRows().get(0).get("Success"));
        assertTrue(conn.getProperty("_persist_digestheader").startsWith("0x"));
        assertEquals("1800", conn.getProperty("_persist_digestheader_expires"));
        assertEquals("true", get(conn, project).get("IsCheckedOut"));

        // Publish is checked by LastPublishedDate changing between reads before and after it;
        // CheckIn with Force true then clears IsCheckedOut.
        String published = get(conn, project).get("LastPublishedDate");
        run(conn, new MspOperation(), "operationname", "Publish", "ProjectId", id);
        assertNotEquals(published, get(conn, project).get("LastPublishedDate"));
        run(conn, new MspOperation(), "operationname", "CheckIn", "ProjectId", id, "Force", "true");
        assertEquals("false", get(conn, project).get("IsCheckedOut"));

        // CheckIn without ProjectId is refused with a fixed message.
        ConfigException e = assertThrows(ConfigException.class, () -> run(conn, new MspOperation(), "operationname", "CheckIn"));
        assertEquals("ProjectId is required.", e.getMessage());
        // publishing a project that is not checked out: the server's error comes through
        e = assertThrows(ConfigException.class, () -> run(conn, new MspOperation(), "operationname", "Publish", "ProjectId", id));
        assertTrue(e.getMessage().contains("CICONotCheckedOut"), e.getMessage());
    }

    @Test
    void timeSheetLineAdderAndDraftWrites() throws Exception {
        ConnectionInfo conn = connection("user@contoso.test", "secret");
        String period = "b0000000-0000-4000-8000-000000000002";
        ClientContext ctx = new ClientContext(conn);
        RequestParams p = ctx.getParams();
        // The inputs for one time sheet line, as name, value pairs on the context's params.
        String[] line = {"PeriodId", period, "LineClass", "0", "ProjectName", "Website Relaunch", "Comment", "Review", "TaskName", "QA"};
        for (int i = 0; i < line.length; i += 2) p.set(line[i], line[i + 1]);
        // The adder runs directly, so sign-in and the request digest are first set on its params,
        // the same steps that write performs for table handlers.
        SharePointConnector.connect(p, conn);
        SharePointConnector.setRequestDigest(ctx, p);
        new TimeSheetLineAdder(columns("PeriodId", "LineClass", "ProjectName", "Comment", "TaskName")).execute(ctx);
        // The new line's Id, taken from the first row, addresses it under its period's time sheet
        // lines for the read-back.
        String lineId = ctx.getRows().get(0).get("Id");
        assertEquals("Review", get(conn, "TimeSheetPeriods('" + period + "')/TimeSheet/Lines('" + lineId + "')").get("Comment"));
        // PeriodId is checked when the adder is built, so a column list without it fails in the
        // constructor before any request.
        ConfigException e = assertThrows(ConfigException.class, () -> new TimeSheetLineAdder(columns("Comment")));
        assertEquals("Columns 'PeriodId' are required.", e.getMessage());
        // a digest the server never issued: its refusal comes through, and is no session timeout
        ctx.getParams().set("header:value", null);
        ctx.getParams().addParam("header:value", "0xBAD");
        e = assertThrows(ConfigException.class, () -> new TimeSheetLineAdder(columns("PeriodId")).execute(ctx));
        // The refusal must not be reported as an expired session, which would be a
        // SessionTimeoutException.
        assertFalse(e instanceof SessionTimeoutException);
        assertTrue(e.getMessage().contains("The security validation for this page is invalid"), e.getMessage());

        String id = "10000000-0000-4000-8000-000000000002", tasks = "Projects('" + id + "')/Draft/Tasks";
        // Tasks are written in the project's Draft, so the project is checked out here and checked
        // in with Force at the end.
        run(conn, new MspOperation(), "operationname", "CheckOut", "ProjectId", id);
        ClientContext insert = write(conn, AbstractMsProjectHandler.createInsertHandler(columns("ProjectId", "Name", "Notes")),
                "ProjectId", id, "Name", "Smoke test", "Notes", "new");
        String taskId = insert.getRows().get(0).get("Id");
        assertEquals("Smoke test", get(conn, tasks + "('" + taskId + "')").get("Name"));
        // Update is given Id, which buildBody leaves out of the body as the primary key, and Name
        // with its new value; each write is then read back from Draft/Tasks.
        write(conn, AbstractMsProjectHandler.createUpdateHandler(columns("Id", "Name")), "ProjectId", id, "Id", taskId, "Name", "Renamed");
        assertEquals("Renamed", get(conn, tasks + "('" + taskId + "')").get("Name"));
        write(conn, AbstractMsProjectHandler.createDeleteHandler(columns("Id")), "ProjectId", id, "Id", taskId);
        assertNull(get(conn, tasks + "('" + taskId + "')"));
        // A delete handler without Id fails when it is built.
        e = assertThrows(ConfigException.class, () -> AbstractMsProjectHandler.createDeleteHandler(columns("Name")));
        assertEquals("Columns 'Id' are required.", e.getMessage());
        run(conn, new MspOperation(), "operationname", "CheckIn", "ProjectId", id, "Force", "true");
    }

    /** Runs a write handler on the Tasks table after the digest, as the driver does. */
    private static ClientContext write(ConnectionInfo conn, SchemaConfigurer handler, String... inputs) throws Exception {
        ClientContext ctx = new ClientContext(conn);
        for (int i = 0; i < inputs.length; i += 2) ctx.getParams().set(inputs[i], inputs[i + 1]);
        // TableName is fixed to Tasks. QueryBuilder.execute must prepare the handler from these
        // params before the digest is added and the handler sends its request.
        ctx.getParams().set("TableName", "Tasks");
        QueryBuilder.execute(handler, ctx, ctx.getParams());
        SharePointConnector.setRequestDigest(ctx, ctx.getParams());
        handler.execute(ctx);
        return ctx;
    }
}
