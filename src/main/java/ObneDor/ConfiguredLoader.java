package ObneDor;

/**
 * A loader that configures itself from a schema definition: the table that the
 * TableName input names, its registered definition and columns; it then reads the table's rows.
 */
public abstract class ConfiguredLoader extends ProjectLoaderBase
{
    protected void loadWithSchema(ClientContext context, SchemaDefinition schema) throws ConfigException
    {
        initialize(context);
        QueryBuilder.execute(this, context, requestParams);
        schema.tableName = requestParams.get("TableName");
        schema.definition = context.getDefinition();
        schema.columns = ConfigBuilder.buildColumns(context);
        executeLoad(context);
    }
}
