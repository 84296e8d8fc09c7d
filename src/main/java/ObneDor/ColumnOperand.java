/*
 * Stores a column item's table, name, alias, computed expression and assigned value, all fixed at
 * construction, and exposes them through getters. Whether the item counts as computed depends only
 * on the expression being non-null.
 */
package ObneDor;

/**
 * An item of a column list: a column of a table, a computed expression under an
 * alias, a function call or arithmetic. In an INSERT or UPDATE column list the item also carries
 * the value assigned to the column.
 */
public abstract class ColumnOperand extends FilterExpression
{
    /**
     * One shared NULL literal that getValue returns whenever no value was given, so callers never
     * get null from it.
     */
    private static final Literal NO_VALUE = new Literal(ValueType.NULL, null);

    private final TableRef table;
    private final String name;
    private final String alias;
    private final FilterExpression expression;
    private final Literal value;

    protected ColumnOperand(TableRef table, String name, String alias, FilterExpression expression, Literal value)
    {
        this.table = table;
        this.name = name;
        this.alias = alias;
        this.expression = expression;
        this.value = value;
    }

    /**
     * The column name, or the function name of a call.
     */
    public String getName()
    {
        return name;
    }

    public String getColumnName()
    {
        // Reads the same field as getName; ColumnAliasVisitor reads the name through this method.
        return name;
    }

    public String getAlias()
    {
        return alias;
    }

    public boolean hasAlias()
    {
        // An empty alias counts as none, so both null and "" give false.
        return alias != null && alias.length() > 0;
    }

    /**
     * The table the column is qualified with, or null.
     */
    public TableRef getTable()
    {
        return table;
    }

    /**
     * The expression an aliased item computes, or null for a plain column.
     */
    public FilterExpression getExpression()
    {
        return expression;
    }

    /**
     * True for anything but a plain column reference.
     */
    public boolean isComputed()
    {
        return expression != null;
    }

    /**
     * The value assigned to the column; a NULL literal when none is.
     */
    public LiteralValue getValue()
    {
        return value == null ? NO_VALUE : value;
    }
}
