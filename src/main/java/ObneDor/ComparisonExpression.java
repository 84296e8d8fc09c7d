/*
 * Holds the parts of one comparison, fixed at construction, for code that walks a filter tree. The
 * quantifier and escape are optional and are null in the three-argument form.
 */
package ObneDor;

/**
 * A comparison "left operator [quantifier] right [ESCAPE escape]".
 */
public class ComparisonExpression extends BooleanExpression
{
    private final FilterExpression left;
    private final ComparisonOperator operator;
    private final String quantifier;
    private final FilterExpression right;
    /**
     * The escape character text of a pattern match, or null.
     */
    private final String escape;

    public ComparisonExpression(FilterExpression left, ComparisonOperator operator, String quantifier, FilterExpression right, String escape)
    {
        this.left = left;
        this.operator = operator;
        this.quantifier = quantifier;
        this.right = right;
        this.escape = escape;
    }

    public ComparisonExpression(FilterExpression left, ComparisonOperator operator, FilterExpression right)
    {
        // A plain comparison such as Id = 5 has no quantifier and no escape, so both go in as
        // null.
        this(left, operator, null, right, null);
    }

    public FilterExpression getLeft()
    {
        return left;
    }

    public ComparisonOperator getOperator()
    {
        return operator;
    }

    /**
     * ANY, ALL or null.
     */
    public String getQuantifier()
    {
        return quantifier;
    }

    public FilterExpression getRight()
    {
        return right;
    }

    public String getEscape()
    {
        return escape;
    }
}
