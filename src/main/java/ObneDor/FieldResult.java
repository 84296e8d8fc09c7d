/*
 * A mutable pair with public fields; column is null until it is set.
 */
package ObneDor;

/**
 * One side of a comparison resolved against the table: the field name sent to the
 * server and the column it names (or null).
 */
public class FieldResult
{
    public String fieldName;
    public ColumnMeta column;
}
