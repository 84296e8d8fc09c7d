package ObneDor;

/**
 * The schema a ConfiguredLoader loads with; the loader takes the table's definition
 * and columns from its context.
 */
public class SchemaDefinition
{
}
