/*
 * Builds a DELETE request for one row, with the operation path made from the row's key value.
 */
package ObneDor;

/**
 * The delete handler.
 * Deletes a row of a table: DELETE to the row's address. The columns must hold the key Id, whose
 * value is read from the inputs.
 */
class DeleteHandler extends AbstractMsProjectHandler {
    public DeleteHandler(EntityList<ColumnOperand> columns) throws ConfigException {
        // The column list must name Id.
        checkRequiredColumns(columns, "Id");
    }

    @Override
    public void initialize() throws ConfigException {
        params.set("method", "DELETE");
    }

    @Override
    protected String getOperationName() throws ConfigException {
        return entityPath(params);
    }

    /** The row's address under the API address: the table's collection and the primary key value. */
    static String entityPath(RequestParams params) throws ConfigException {
        String key = StringUtils.defaultIfEmpty(params.get("primarykey"), "Id");
        // The key column defaults to Id, and its value must be non-blank: with no primarykey and
        // an empty Id the message is "Columns 'Id' are required."
        if (StringUtils.isBlank(params.get(key))) {
            throw new ConfigException("500", StringUtils.format("Columns '{0}' are required.", key));
        }
        // Cuts off as many leading characters as the base API address has, leaving the path
        // relative to it.
        return QueryBuilder.buildEntityUrl(params, true, false).substring(QueryBuilder.getBaseApiUrl(params).length());
    }
}
