package ObneDor;

import java.util.Arrays;

/**
 * The update handler.
 * Changes a row of a table: the table's update method (other:updateHttpMethod, else MERGE) to
 * the row's address with {column: value} for each given column that is no key. The columns must
 * hold the key Id; values are read from the inputs.
 */
class UpdateHandler extends AbstractMsProjectHandler {
    private final EntityList<ColumnOperand> columns;

    public UpdateHandler(EntityList<ColumnOperand> columns) throws ConfigException {
        checkRequiredColumns(columns, "Id");
        this.columns = columns;
    }

    @Override
    public void initialize() throws ConfigException {
        params.set("method", StringUtils.defaultIfEmpty(params.get("other:updateHttpMethod"), "MERGE"));
        params.set("postdata", buildBody(params, columns, "/json/"));
    }

    @Override
    protected String getOperationName() throws ConfigException {
        return DeleteHandler.entityPath(params);
    }

    /**
     * The JSON body of the given columns that are neither the primary key nor a parent key, each
     * with its input value (as text) under the path; a column without a value is set to null.
     */
    static String buildBody(RequestParams params, EntityList<ColumnOperand> columns, String path) throws ConfigException {
        PostDataBuilder body = new PostDataBuilder();
        for (ColumnOperand column : columns) {
            String name = column.getName();
            String value = params.get(name);
            if (!name.equalsIgnoreCase(params.get("primarykey"))
                    && Arrays.stream(ConfigBuilder.getKeys(params)).noneMatch(name::equalsIgnoreCase)) {
                body.setValue(path + name, value, ValueType.TEXT);
            }
        }
        return body.toString();
    }
}
