/*
 * Loads a table through the base loader's steps, run in a fixed order.
 */
package ObneDor;

/**
 * A loader that configures itself from a schema definition: it signs in, takes the
 * registered definition of the table that the TableName input names, then reads the table's rows.
 */
public abstract class ConfiguredLoader extends ProjectLoaderBase
{
    protected void loadWithSchema(ClientContext context, SchemaDefinition schema) throws ConfigException
    {
        initialize(context);
        // Runs after initialize and before executeLoad, using this loader's requestParams; the
        // schema argument is not read here.
        QueryBuilder.execute(this, context, requestParams);
        executeLoad(context);
    }
}
