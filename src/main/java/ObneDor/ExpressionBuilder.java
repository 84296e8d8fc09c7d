/*
 * Walks the expression recursively, building a new node for each logical, comparison, NOT,
 * function call, arithmetic, cast and computed column, and returning any other node unchanged. The
 * operator, quantifier, escape, function name, type, qualifier and window are carried by reference
 * into the new nodes. build must follow setExpression; with nothing set it returns null.
 */
package ObneDor;

/**
 * The builder that rebuilds an expression whole: build gives a copy in which every
 * inner node is new, so changes to the copy's argument lists leave the original alone. Leaves
 * (columns, literals, parameters) are shared.
 */
class ExpressionBuilder
{
    private FilterExpression expression;

    public void setExpression(FilterExpression expression)
    {
        this.expression = expression;
    }

    public FilterExpression build()
    {
        return copy(expression);
    }

    /**
     * Null passes every test and comes back as null, so a missing side is copied as missing.
     */
    private static FilterExpression copy(FilterExpression e)
    {
        if (e instanceof LogicalExpression)
        {
            LogicalExpression l = (LogicalExpression) e;
            return new LogicalExpression(copy(l.getLeft()), l.getOperator(), copy(l.getRight()));
        }
        if (e instanceof ComparisonExpression)
        {
            ComparisonExpression c = (ComparisonExpression) e;
            return new ComparisonExpression(copy(c.getLeft()), c.getOperator(), c.getQuantifier(), copy(c.getRight()), c.getEscape());
        }
        if (e instanceof NotExpression)
            return new NotExpression(copy(((NotExpression) e).getOperand()));
        if (e instanceof FunctionCallExpression)
        {
            FunctionCallExpression f = (FunctionCallExpression) e;
            EntityList<FilterExpression> args = new EntityList<FilterExpression>();
            // A fresh list is filled, so adding or removing arguments on the copy does not touch
            // the original's list.
            for (FilterExpression arg : f.getArguments())
                args.add(copy(arg));
            return new FunctionCallExpression(f.getName(), f.getDataType(), args, f.getQualifier(), f.getWindow());
        }
        if (e instanceof ArithmeticExpression)
        {
            ArithmeticExpression a = (ArithmeticExpression) e;
            return new ArithmeticExpression(a.getOperator(), copy(a.getLeft()), copy(a.getRight()));
        }
        if (e instanceof CastExpression)
        {
            CastExpression c = (CastExpression) e;
            // The copied operand is cast back; copy rebuilds an ArithmeticExpression as the same
            // class, so the cast holds for such an operand.
            return new CastExpression(c.getDataType(), (ArithmeticExpression) copy(c.getOperand()));
        }
        // A column ref with no expression is a leaf and is shared; one with an expression is
        // rebuilt around a copy of that expression.
        if (e instanceof ColumnRef && ((ColumnRef) e).getExpression() != null)
            return new ColumnRef(((ColumnRef) e).getAlias(), copy(((ColumnRef) e).getExpression()));
        return e;
    }
}
