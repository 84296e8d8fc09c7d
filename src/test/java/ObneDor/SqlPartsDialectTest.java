/*
 * Checks the SQL dialects. OracleDialect pages by wrapping the inner SELECT in a ROWNUM subquery.
 * It renders filters with ? markers and keeps their values in its context, builds MERGE statements
 * and maps boolean values and types. DatabricksDialect pages with LIMIT/OFFSET and uses
 * backquotes. tasks() builds a QueryRequest over a two-column PageRange with a limit and an
 * offset. The UpsertOperation clone shares its dialect and type mapper.
 */
package ObneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SqlPartsDialectTest {

    /**
     * A null limit means no paging, and an offset of 0 means no rows are skipped.
     */
    private static QueryRequest tasks(Integer limit, int offset) {
        EntityList<ColumnOperand> columns = new EntityList<ColumnOperand>();
        columns.add(new ColumnRef(new TableRef("Tasks", "t"), "Id", (Literal) null));
        columns.add(new ColumnRef("Name", "TaskName"));
        PageRange page = new PageRange("Tasks", columns);
        page.setRange(limit, offset);
        return new QueryRequest(page);
    }

    private static final String INNER = "SELECT \"t\".\"Id\", \"Name\" AS \"TaskName\" FROM \"Tasks\"";
    /**
     * WRAP stops at the ROW_NUMBER comparison so that each case appends only its own bounds.
     */
    private static final String WRAP = "SELECT * FROM ( SELECT \"SQL\".*, ROWNUM \"ROW_NUMBER\" FROM (" + INNER
            + ") \"SQL\" ) WHERE \"ROW_NUMBER\" ";

    @Test
    void oracleQueryMergeAndParameters() throws Exception {
        OracleDialect oracle = new OracleDialect();
        // Limit 5 at offset 10 keeps rows 11 to 15: the lower bound is the offset, 10, and the
        // upper bound is offset plus limit, 15.
        assertEquals(WRAP + "> 10 and \"ROW_NUMBER\" <= 15", oracle.buildQuery(tasks(5, 10)));
        assertEquals(WRAP + "<= 5", oracle.buildQuery(tasks(5, 0)));
        // A limit of 0 adds no upper bound, so only the offset's lower bound remains.
        assertEquals(WRAP + "> 3", oracle.buildQuery(tasks(0, 3)));
        // With no limit and no offset the inner query is returned unwrapped.
        assertEquals(INNER, oracle.buildQuery(tasks(null, 0)));
        // The FROM item's alias, WHERE and ORDER BY are rendered; literal values are kept in marker order.
        EditableTask task = new EditableTask("Tasks", new EntityList<ColumnOperand>());
        ColumnRef work = new ColumnRef("Work", (String) null);
        task.setFilter(new LogicalExpression(new ComparisonExpression(work, ComparisonOperator.GREATER, new Literal(ValueType.NUMBER, 8)),
                BoolOperator.Or, new NotExpression(new ComparisonExpression(work, ComparisonOperator.EQUAL, new Literal("x")))));
        task.setOrderBy(new TaskFilter(work, SortOrder.Desc, true));
        task.setAssignment(new Assignment("Tasks", (String) null, null, "t", null, null, null, null, null, null));
        assertEquals("SELECT * FROM \"Tasks\" \"t\" WHERE (\"Work\" > ? OR NOT (\"Work\" = ?)) ORDER BY \"Work\" DESC",
                oracle.buildQuery(new QueryRequest(task)));
        // Parameters follow marker order: the 8 from the first comparison, then "x".
        assertEquals(Arrays.asList(8, "x"), oracle.getContext().getParameters());
        EditableTask grouped = new EditableTask("Tasks", new EntityList<ColumnOperand>());
        EntityList<FilterExpression> by = new EntityList<FilterExpression>();
        by.add(work);
        grouped.setGroupBy(by, null);
        grouped.setHaving(new ComparisonExpression(work, ComparisonOperator.GREATER, new Literal(ValueType.NUMBER, 1)));
        // DistinctTask adds DISTINCT, and the HAVING literal becomes a marker as well.
        assertEquals("SELECT DISTINCT * FROM \"Tasks\" GROUP BY \"Work\" HAVING \"Work\" > ?",
                oracle.buildQuery(new QueryRequest(new DistinctTask(grouped, true, null))));

        // Key indexes, here 0 for ID, form the ON clause; the other columns are updated and all
        // columns are inserted.
        assertEquals("MERGE INTO T A USING S B ON (A.\"ID\"=B.\"ID\") WHEN MATCHED THEN UPDATE SET A.\"NAME\"=B.\"NAME\""
                + " WHEN NOT MATCHED THEN INSERT (\"ID\",\"NAME\") VALUES (B.\"ID\",B.\"NAME\")",
                oracle.buildMerge("T", "S", Arrays.asList("ID", "NAME"), new int[] { 0 }));
        // every column a key: no WHEN MATCHED branch
        assertFalse(oracle.buildMerge("T", "S", Arrays.asList("ID"), new int[] { 0 }).contains("WHEN MATCHED"));
        // A boolean true is sent as 1 and BOOLEAN maps to INTEGER; other values pass unchanged.
        assertEquals(1, oracle.convertParameter(true, Types.BOOLEAN));
        assertEquals("x", oracle.convertParameter("x", Types.VARCHAR));
        assertEquals(Types.INTEGER, oracle.mapSqlType(Types.BOOLEAN));
        // An embedded double quote is doubled inside the quoted name.
        assertEquals("\"a\"\"b\"", oracle.quoteIdentifier("a\"b"));
        assertEquals("oracle.jdbc.OracleDriver", oracle.copy().getDriverClassName());
    }

    @Test
    void driverNamesIdentifierFormatsAndPaging() throws Exception {
        DatabricksDialect databricks = new DatabricksDialect();
        assertEquals("cdata.jdbc.databricks.DatabricksDriver", databricks.copy().getDriverClassName());
        assertEquals("`order`", databricks.quoteIdentifier("order"));
        assertEquals("SELECT `t`.`Id`, `Name` AS `TaskName` FROM `Tasks` LIMIT 5 OFFSET 10", databricks.buildQuery(tasks(5, 10)));
        MySqlDriver mysql = new MySqlDriver();
        assertEquals("cdata.jdbc.mysql.MySQLDriver", mysql.copy().getDriverClassName());
        // MySqlDriver quotes with double quotes, not backquotes.
        assertEquals("\"Name\"", mysql.quoteIdentifier("Name"));
    }

    @Test
    void upsertCloneCopiesItsState() throws Exception {
        OracleDialect oracle = new OracleDialect();
        UpsertOperation op = new UpsertOperation(() -> oracle, OracleDialect.typeMapper);
        // The clone is shallow: it is a new object, but it shares the same type mapper and dialect
        // instances.
        UpsertOperation copy = (UpsertOperation) op.clone();
        assertNotSame(op, copy);
        assertEquals("UPSERT", copy.operationName);
        assertSame(OracleDialect.typeMapper, copy.typeMapper);
        assertSame(oracle, copy.dialect);
    }
}
