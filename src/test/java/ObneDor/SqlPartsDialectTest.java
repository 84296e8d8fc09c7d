package ObneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SqlPartsDialectTest {

    private static QueryRequest tasks(Integer limit, int offset) {
        EntityList<ColumnOperand> columns = new EntityList<ColumnOperand>();
        columns.add(new ColumnRef(new TableRef("Tasks", "t"), "Id", (Literal) null));
        columns.add(new ColumnRef("Name", "TaskName"));
        PageRange page = new PageRange("Tasks", columns);
        page.setRange(limit, offset);
        return new QueryRequest(page);
    }

    private static final String INNER = "SELECT \"t\".\"Id\", \"Name\" AS \"TaskName\" FROM \"Tasks\"";
    private static final String WRAP = "SELECT * FROM ( SELECT \"SQL\".*, ROWNUM \"ROW_NUMBER\" FROM (" + INNER
            + ") \"SQL\" ) WHERE \"ROW_NUMBER\" ";

    @Test
    void oracleQueryMergeAndParameters() throws Exception {
        OracleDialect oracle = new OracleDialect();
        assertEquals(WRAP + "> 10 and \"ROW_NUMBER\" <= 15", oracle.buildQuery(tasks(5, 10)));
        assertEquals(WRAP + "<= 5", oracle.buildQuery(tasks(5, 0)));
        assertEquals(WRAP + "> 3", oracle.buildQuery(tasks(0, 3)));
        assertEquals(INNER, oracle.buildQuery(tasks(null, 0)));

        assertEquals("MERGE INTO T A USING S B ON (A.\"ID\"=B.\"ID\") WHEN MATCHED THEN UPDATE SET A.\"NAME\"=B.\"NAME\""
                + " WHEN NOT MATCHED THEN INSERT (\"ID\",\"NAME\") VALUES (B.\"ID\",B.\"NAME\")",
                oracle.buildMerge("T", "S", Arrays.asList("ID", "NAME"), new int[] { 0 }));
        assertEquals(1, oracle.convertParameter(true, Types.BOOLEAN));
        assertEquals("x", oracle.convertParameter("x", Types.VARCHAR));
        assertEquals(Types.INTEGER, oracle.mapSqlType(Types.BOOLEAN));
        assertEquals("\"a\"\"b\"", oracle.quoteIdentifier("a\"b"));
        assertEquals("oracle.jdbc.OracleDriver", oracle.copy().getDriverClassName());

        // literals are rendered as parameters, converted and typed by the dialect
        EntityList<FilterExpression> args = new EntityList<FilterExpression>();
        args.add(new ColumnRef("Done", (String) null));
        args.add(new Literal(ValueType.BOOLEAN, true));
        EntityList<ColumnOperand> columns = new EntityList<ColumnOperand>();
        columns.add(new FunctionCallExpression("NVL", Types.INTEGER, args));
        SqlBuilder builder = SqlBuilder.create(oracle.getTypeMapper());
        builder.setContext(oracle.getContext());
        assertEquals("SELECT NVL(\"Done\", ?) FROM \"Tasks\"", builder.build(new PageRange("Tasks", columns)));
        assertEquals(Arrays.asList(1), builder.getParameters());
        assertEquals(Arrays.asList(Types.INTEGER), builder.getParameterTypes());
    }

    @Test
    void driverNamesIdentifierFormatsAndPaging() throws Exception {
        DatabricksDialect databricks = new DatabricksDialect();
        assertEquals("cdata.jdbc.databricks.DatabricksDriver", databricks.copy().getDriverClassName());
        assertEquals("`order`", databricks.quoteIdentifier("order"));
        assertEquals("SELECT `t`.`Id`, `Name` AS `TaskName` FROM `Tasks` LIMIT 5 OFFSET 10", databricks.buildQuery(tasks(5, 10)));
        MySqlDriver mysql = new MySqlDriver();
        assertEquals("cdata.jdbc.mysql.MySQLDriver", mysql.copy().getDriverClassName());
        assertEquals("\"Name\"", mysql.quoteIdentifier("Name"));
        assertThrows(SQLFeatureNotSupportedException.class, () -> mysql.buildMerge("T", "S", Arrays.asList("ID"), new int[] { 0 }));
        // the driver class is not on the classpath
        assertThrows(ClassNotFoundException.class, mysql::getVersion);
    }

    @Test
    void upsertCloneBuildsTheSameMerge() throws Exception {
        UpsertOperation op = new UpsertOperation(OracleDialect::new, OracleDialect.typeMapper);
        op.setTarget("Tasks", Arrays.asList("Id", "Name"), new int[] { 0 });
        String merge = op.buildCommand();
        assertEquals("MERGE INTO \"Tasks\" A USING (SELECT ? AS \"Id\",? AS \"Name\" FROM DUAL) B ON (A.\"Id\"=B.\"Id\")"
                + " WHEN MATCHED THEN UPDATE SET A.\"Name\"=B.\"Name\" WHEN NOT MATCHED THEN INSERT (\"Id\",\"Name\")"
                + " VALUES (B.\"Id\",B.\"Name\")", merge);
        UpsertOperation copy = (UpsertOperation) op.clone();
        assertNotSame(op, copy);
        assertEquals("UPSERT", copy.getOperationName());
        assertSame(OracleDialect.typeMapper, copy.getTypeMapper());
        assertEquals(merge, copy.buildCommand());
        // every column a key: no WHEN MATCHED branch
        op.setTarget("Tasks", Arrays.asList("Id"), new int[] { 0 });
        assertFalse(op.buildCommand().contains("WHEN MATCHED"));
        assertThrows(IllegalStateException.class, () -> new UpsertOperation(null).buildCommand());
    }
}
