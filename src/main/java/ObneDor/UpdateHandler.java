/*
 * Builds the update request for one row. initialize chooses the HTTP method and renders the JSON
 * body from the given columns, and getOperationName gives the row's address through the same path
 * DeleteHandler uses. buildBody is static and takes its JSON path prefix as an argument. It reads
 * input values from the context's params and column types from the table metadata that
 * ConfigBuilder builds.
 */
package ObneDor;

import java.sql.Types;
import java.util.Arrays;
import java.util.List;

/**
 * The update handler.
 * Changes a row of a table: the table's update method (other:updateHttpMethod, else MERGE) to
 * the row's address with {column: value} for each given column that is no key. The inputs must
 * hold the table's primary key (Id; PeriodId for TimeSheets), checked with the row's address.
 */
class UpdateHandler extends AbstractMsProjectHandler {
    /** The SQL types of the columns whose values are sent as JSON numbers or booleans. */
    private static final List<Integer> LITERAL_TYPES = List.of(Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.DOUBLE, Types.DECIMAL, Types.BOOLEAN);
    /**
     * The columns named in the update, kept for initialize to turn into the body.
     */
    private final EntityList<ColumnOperand> columns;

    public UpdateHandler(EntityList<ColumnOperand> columns) throws ConfigException {
        this.columns = columns;
    }

    @Override
    public void initialize() throws ConfigException {
        params.set("method", StringUtils.defaultIfEmpty(params.get("other:updateHttpMethod"), "MERGE"));
        // The body is built once, under the /json/ prefix, from the params as they stand when
        // initialize runs.
        params.set("postdata", buildBody(context, columns, "/json/"));
    }

    @Override
    protected String getOperationName() throws ConfigException {
        return DeleteHandler.entityPath(params);
    }

    /**
     * The JSON body of the given columns that are neither the primary key nor a parent key, each
     * with its input value under the path: a JSON number or boolean for a column of the table
     * that has that type, else text; a column without a value is set to null.
     */
    static String buildBody(ClientContext context, EntityList<ColumnOperand> columns, String path) throws ConfigException {
        RequestParams params = context.getParams();
        EntityMetadata table = ConfigBuilder.buildColumns(context);
        PostDataBuilder body = new PostDataBuilder();
        for (ColumnOperand column : columns) {
            String name = column.getName();
            String value = params.get(name);
            // Key columns are left out of the body: the primary key named by the primarykey param,
            // and each parent key from ConfigBuilder.getKeys. Both comparisons ignore case,
            // because these columns address the row instead of changing it.
            if (!name.equalsIgnoreCase(params.get("primarykey"))
                    && Arrays.stream(ConfigBuilder.getKeys(params)).noneMatch(name::equalsIgnoreCase)) {
                Column c = table.getColumn(name);
                // A value is sent as LITERAL only when it is present and the metadata lists its
                // column with one of LITERAL_TYPES. A column the metadata gives as INTEGER with
                // input 42 goes as LITERAL; a VARCHAR column, an unknown column, a null value or a
                // REAL, FLOAT, NUMERIC or TINYINT column goes as TEXT.
                boolean literal = value != null && c != null && LITERAL_TYPES.contains(c.sqlType);
                body.setValue(path + name, value, literal ? ValueType.LITERAL : ValueType.TEXT);
            }
        }
        return body.toString();
    }
}
