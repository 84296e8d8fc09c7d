/*
 * Checks the metadata the provider reports, using the connection and helpers from
 * ProviderLoaderTest. ProjectSchemaRegistrar lists the tables and their parent keys.
 * ProjectListColumns lists the columns of one table and marks key columns.
 * ProcedureParametersTable lists procedure parameters, all of them or those matching criteria.
 * ServerInfo answers named values about the host.
 */
package ObneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The metadata tables against the stand-in site. */
class ProviderMetadataTest {
    /**
     * Collects one column across all rows in row order, which lets whole result lists be compared
     * with List.of.
     */
    static List<String> values(List<RequestParams> rows, String name) {
        List<String> list = new ArrayList<String>();
        for (RequestParams r : rows)
            list.add(r.get(name));
        return list;
    }

    @Test
    void listsTablesColumnsProceduresAndAbout() throws Exception {
        // A null table name is enough here because the registrar lists every table.
        ClientContext ctx = ProviderLoaderTest.context(null);
        new ProjectSchemaRegistrar().configure(ctx);
        assertEquals(List.of("Projects", "EnterpriseResources", "Calendars", "Phases", "Stages", "TimeSheets", "TimeSheetLines",
                "Assignments", "ProjectResources", "Tasks", "TaskLinks"), values(ctx.getRows(), "TableName"));
        // Row 6 is TimeSheetLines, which needs PeriodId from its parent table.
        assertEquals("PeriodId", ctx.getRows().get(6).get("parentkeys"));

        ctx = ProviderLoaderTest.context("TimeSheets");
        new ProjectListColumns().open(ctx);
        assertEquals("PeriodId", ctx.getRows().get(0).get("ColumnName"));
        assertEquals("true", ctx.getRows().get(0).get("IsKey"));
        ctx = ProviderLoaderTest.context("Tasks");
        new ProjectListColumns().open(ctx);
        List<String> columns = values(ctx.getRows(), "ColumnName");
        assertTrue(columns.containsAll(List.of("Id", "Name", "ProjectId")), columns.toString());

        ConnectionInfo c = new ConnectionInfo();
        // Null criteria select every parameter row; later this list is checked to be larger than
        // the filtered one.
        QueryResult all = new ProcedureParametersTable(new DriverConnection(c), null).build();
        assertEquals("sys_procedureparameters", all.getTableName());
        QueryResult checkIn = new ProcedureParametersTable(new DriverConnection(c), new Criterion[] { new Criterion("SPECIFIC_NAME", "CheckIn") }).build();
        // Parameters come back in declaration order, including the output parameter Success.
        assertEquals(List.of("ProjectId", "Force", "Success"), values(checkIn.getRows(), "PARAMETER_NAME"));
        assertEquals("varchar(2000)", checkIn.getRows().get(0).get("DTD_IDENTIFIER"));
        assertEquals("OUT", checkIn.getRows().get(2).get("PARAMETER_MODE"));
        assertTrue(all.getRows().size() > checkIn.getRows().size());

        ServerInfo about = new ServerInfo(new ServerContext());
        assertEquals("i-0a1b2c3d4e5f60718", about.getValue("ec2instanceid", false));
        // The node id is derived from the instance id through NodeInfo.toNodeId, so both values
        // must agree.
        assertEquals(NodeInfo.toNodeId("i-0a1b2c3d4e5f60718"), about.getValue("EC2NodeId", false));
    }

    @Test
    void reportsUnknownNamesAndMissingMetadata() throws Exception {
        // An unknown procedure name yields an empty table, not an exception.
        assertTrue(new ProcedureParametersTable(new DriverConnection(new ConnectionInfo()),
                new Criterion[] { new Criterion("SPECIFIC_NAME", "Nope") }).build().getRows().isEmpty());

        ProjectListColumns noSp = new ProjectListColumns();
        // Metadata whose schema has no entities makes collectColumns throw ProviderException.
        assertThrows(ProviderException.class, () -> noSp.collectColumns(ServiceMetadata.parse("<Edmx><Schema Namespace=\"PS\"/></Edmx>"), null));
        ClientContext bad = ProviderLoaderTest.context("Tasks");
        bad.getProperties().setProperty("Password", "wrong");
        // A wrong password surfaces as a ConfigException whose message includes the server's
        // explanation.
        ConfigException e = assertThrows(ConfigException.class, () -> new ProjectListColumns().open(bad));
        assertTrue(e.getMessage().contains("invalid username or password"), e.getMessage());
    }
}
