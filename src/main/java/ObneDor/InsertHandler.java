/*
 * Turns one row insert into a POST, whose body comes from the row's columns and whose address
 * comes from the parent URL, then stores the returned Id on the row.
 */
package ObneDor;

/**
 * The insert handler.
 * Adds a row to a table: POST to its collection's Add() with {"parameters": {column: value}} for
 * each given column that is no parent key (the parent key is in the address), the values read
 * from the inputs. The new row's Id is written back to the row.
 */
class InsertHandler extends AbstractMsProjectHandler {
    private final EntityList<ColumnOperand> columns;

    public InsertHandler(EntityList<ColumnOperand> columns) {
        this.columns = columns;
    }

    @Override
    public void initialize() throws ConfigException {
        params.set("method", "POST");
        params.set("postdata", UpdateHandler.buildBody(context, columns, "/json/parameters/"));
    }

    @Override
    protected String getOperationName() throws ConfigException {
        // This relies on the parent URL beginning with the base API URL. With base B and parent
        // B/Projects/Tasks the operation is /Projects/Tasks/Add().
        return QueryBuilder.getParentUrl(params).substring(QueryBuilder.getBaseApiUrl(params).length()) + "/Add()";
    }

    @Override
    public void finish(RequestParams aParams) throws ConfigException {
        // Id is set before updateRow so that the written row carries the new key.
        context.setValue("Id", aParams.get("Id"));
        context.updateRow();
    }
}
