/*
 * A filter expression leaf that only records the name of the column it stands for.
 */
package ObneDor;

/**
 * An expression that names one column.
 */
public class ColumnExpression extends FilterExpression
{
    private final String columnName;

    public ColumnExpression(String columnName)
    {
        this.columnName = columnName;
    }

    public String getColumnName()
    {
        return columnName;
    }
}
