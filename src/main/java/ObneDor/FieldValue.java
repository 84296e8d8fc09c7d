/*
 * A pair of a column and its text value, fixed at construction and readable within the package.
 */
package ObneDor;

/**
 * A value given for a column: the column and the value.
 */
public class FieldValue
{
    final Column column;
    final String value;

    public FieldValue(Column column, String value)
    {
        this.column = column;
        this.value = value;
    }
}
