/*
 * The package-private interface through which ColumnDefinition reports a column's id and where it
 * comes from.
 */
package ObneDor;

/**
 * The description of a cursor's column: its id and the table it comes from.
 */
interface ColumnInfo
{
    int getId();

    String getCatalog();

    String getSchema();

    String getTable();
}
