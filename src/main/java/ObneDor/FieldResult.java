package ObneDor;

/**
 * One side of a comparison resolved against the table: the field name sent to the
 * server, the column it names (or null) and the value it stands for (or null).
 */
public class FieldResult
{
    public String fieldName;
    public ColumnMeta column;
    public String value;
}
