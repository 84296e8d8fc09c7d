/*
 * Reads table rows through the loaders from an HTTP site whose port comes from an environment
 * variable. context builds a ClientContext with fixed connection properties, a TableName and extra
 * parameters given as name and value pairs. load runs a loader on that context and returns the
 * rows it collected there. The tests cover paging, tables that need parent keys, column selection
 * through a query attribute, and the errors produced for missing input.
 */
package ObneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

/** Table rows read from the stand-in site (stubs/MsProjectServer.java, port 9401). */
class ProviderLoaderTest {
    /**
     * This project id must exist on the site, because the Tasks reads are scoped to it.
     */
    static final String PROJECT = "10000000-0000-4000-8000-000000000001";

    /**
     * The port comes from the environment and falls back to 9401 when the variable is not set.
     */
    static final String SITE = "http://127.0.0.1:" + System.getenv().getOrDefault("STUB_MSP_PORT", "9401") + "/sites/pwa";

    /**
     * inputs alternates names and values; an odd count would fail with an index error at the last
     * name.
     */
    static ClientContext context(String table, String... inputs) {
        ConnectionInfo c = new ConnectionInfo();
        c.setProperty("Url", SITE);
        c.setProperty("User", "user@contoso.test");
        c.setProperty("Password", "secret");
        ClientContext ctx = new ClientContext(c);
        ctx.getParams().set("TableName", table);
        for (int i = 0; i < inputs.length; i += 2)
            ctx.getParams().set(inputs[i], inputs[i + 1]);
        return ctx;
    }

    static List<RequestParams> load(SchemaConfigurer loader, ClientContext ctx) throws ConfigException {
        loader.execute(ctx);
        return ctx.getRows();
    }

    @Test
    void readsTablesWithParentKeysAndPages() throws Exception {
        // PageSize 1 forces one request per row, and matching the unpaged count shows that every
        // page was followed.
        List<RequestParams> projects = load(new ProjectStagesJsonLoader(), context("Projects", "PageSize", "1"));
        assertEquals(load(new ProjectStagesJsonLoader(), context("Projects")).size(), projects.size());
        assertTrue(projects.size() > 1);
        assertEquals("Website Relaunch", projects.get(0).get("Name"));

        List<RequestParams> tasks = load(new ProjectStagesJsonLoader(), context("Tasks", "ProjectId", PROJECT));
        assertFalse(tasks.isEmpty());
        assertEquals(PROJECT, tasks.get(0).get("ProjectId"));
        assertEquals("Design", tasks.get(0).get("Name"));
        // Adding an Id narrows the Tasks read to exactly the row with that id.
        List<RequestParams> one = load(new ProjectStagesJsonLoader(), context("Tasks", "ProjectId", PROJECT, "Id", tasks.get(1).get("Id")));
        assertEquals(1, one.size());
        assertEquals(tasks.get(1).get("Name"), one.get(0).get("Name"));

        List<RequestParams> stages = load(new ProjectStagesJsonLoader(), context("Stages"));
        assertEquals("80000000-0000-4000-8000-000000000001", stages.get(0).get("LinkedPhase"));
        // A multi-valued link is returned as its ids joined by commas without spaces.
        assertEquals("a0000000-0000-4000-8000-000000000001,a0000000-0000-4000-8000-000000000002", stages.get(1).get("LinkedProjectDetailPages"));
        ClientContext some = context("Stages");
        EntityList<ColumnOperand> columns = new EntityList<ColumnOperand>();
        columns.add(new ColumnRef("LinkedPhase", (String) null));
        // The query attribute limits the columns, so each row carries only LinkedPhase.
        some.setAttribute("query", new QueryRequest(new PageRange("Stages", columns)));
        stages = load(new ProjectStagesJsonLoader(), some);
        assertEquals(List.of("LinkedPhase"), stages.get(1).getNames());
        assertEquals("Create", load(new ProjectLoader(), context("Phases")).get(0).get("Name"));
    }

    @Test
    void namesWhatIsMissing() {
        // Tasks without a ProjectId fail before any row is read, and the message names the missing
        // key.
        ConfigException e = assertThrows(ConfigException.class, () -> load(new ProjectStagesJsonLoader(), context("Tasks")));
        assertEquals("ProjectId is required to read Tasks.", e.getMessage());
        e = assertThrows(ConfigException.class, () -> load(new ProjectLoader(), context("Nothing")));
        assertEquals("Could not find the table Nothing.", e.getMessage());
        // An unknown ProjectId surfaces as ResourceNotFoundException, not ConfigException.
        assertThrows(ResourceNotFoundException.class, () -> load(new ProjectStagesJsonLoader(), context("Tasks", "ProjectId", "no-such")));
        assertArrayEquals(new String[] { "ProjectId", "TaskId" }, new KeyColumnsRegistry().getKeyColumns("Tasks_Calendar"));
    }
}
