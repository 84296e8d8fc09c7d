/*
 * Adds nothing to ColumnOperand; the type marks a named-column leaf, which ColumnAliasVisitor
 * tests with instanceof.
 */
package ObneDor;

/**
 * An item that refers to a column by name; a leaf of an expression tree.
 */
public class ColumnRefExpression extends ColumnOperand
{
    protected ColumnRefExpression(TableRef table, String name, String alias, FilterExpression expression, Literal value)
    {
        super(table, name, alias, expression, value);
    }
}
