/*
 * Offers a constructor for each form of column item and passes it on to ColumnRefExpression; none
 * of them sets both an expression and a value.
 */
package ObneDor;

/**
 * A column reference [table.]column [AS alias] [= value], or an aliased computed
 * expression.
 */
public class ColumnRef extends ColumnRefExpression
{
    public ColumnRef(String alias, FilterExpression expression)
    {
        // The alias doubles as the name, so getColumnName returns the alias and isComputed is
        // true.
        super(null, alias, alias, expression, null);
    }

    public ColumnRef(String columnName, String alias)
    {
        super(null, columnName, alias, null, null);
    }

    public ColumnRef(TableRef table, String columnName, Literal value)
    {
        super(table, columnName, null, null, value);
    }

    public ColumnRef(TableRef table, String columnName, String alias, Literal value)
    {
        super(table, columnName, alias, null, value);
    }
}
