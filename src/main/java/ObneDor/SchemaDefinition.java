package ObneDor;

/**
 * The schema a loader fills from a table's registered definition: the table name,
 * its address and its columns.
 */
public class SchemaDefinition
{
    String tableName;
    RequestParams definition;
    EntityMetadata columns;
}
