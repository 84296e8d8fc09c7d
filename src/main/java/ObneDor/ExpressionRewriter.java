/*
 * Works on the query tree by identity: every hook returns the very node it was given when nothing
 * changed, and each caller compares with != to decide whether to store a replacement and report a
 * change. scope and table are set before the hooks run, so an override can tell where a node sits
 * and which table it belongs to. Query kinds other than OperandNode and PageRange are left alone,
 * and rewrite then returns false.
 */
package ObneDor;

/**
 * The base of the query rewriters. rewrite walks a request's query in place: for a
 * select block it sets table to the block's table and scope to COLUMNS, passes each column to
 * rewriteFilter and then rewriteExpression, passes each assignment of a task to rewriteSelect,
 * then sets scope to FILTER and passes the task's filter and having to rewriteExpression. For an
 * operand node it sets table to the operand's table and rewrites the operand the same way. Each
 * hook returns its argument when nothing changed and a new node otherwise. For
 * ExpressionTreeUtil.rewriteTree a rewriter names the nodes it replaces through matches and
 * rewrite; by default it replaces none.
 */
abstract class ExpressionRewriter
{
    /**
     * COLUMNS while column lists and assignments are rewritten, FILTER for filter and having;
     * rewriteCondition restores the outer value afterwards.
     */
    protected ScopeType scope;
    /**
     * The table of the query being rewritten.
     */
    protected TableRef table;

    /**
     * Rewrites the query of the request in place; true when anything changed.
     */
    public boolean rewrite(QueryRequest request) throws Exception
    {
        SyntaxNode query = request.getQuery();
        boolean changed = false;
        if (query instanceof OperandNode)
        {
            OperandNode node = (OperandNode) query;
            table = node.getOperand().getTable();
            scope = ScopeType.COLUMNS;
            ColumnOperand operand = rewriteOperand(node.getOperand());
            if (operand != node.getOperand())
            {
                node.setOperand(operand);
                changed = true;
            }
        }
        else if (query instanceof PageRange)
        {
            PageRange page = (PageRange) query;
            // For a page the table is named after the page, with no second part.
            table = new TableRef(page.getPageName(), null);
            scope = ScopeType.COLUMNS;
            EntityList<ColumnOperand> columns = page.getColumns();
            // The list is updated in place by index, so the page keeps the same list object.
            for (int i = 0; i < columns.size(); i++)
            {
                ColumnOperand column = rewriteOperand(columns.get(i));
                if (column != columns.get(i))
                {
                    columns.set(i, column);
                    changed = true;
                }
            }
            // Only an editable task has assignments, a filter and a having clause to rewrite.
            if (page instanceof EditableTask)
                changed |= rewriteTask((EditableTask) page);
        }
        return changed;
    }

    /**
     * The same as rewrite.
     */
    public boolean rewriteRequest(QueryRequest request) throws Exception
    {
        return rewrite(request);
    }

    private boolean rewriteTask(EditableTask task) throws Exception
    {
        boolean changed = false;
        EntityList<Assignment> assignments = task.getAssignments();
        // A null assignment list is skipped, so the loop then runs zero times.
        for (int i = 0; assignments != null && i < assignments.size(); i++)
        {
            Assignment assignment = rewriteSelect(assignments.get(i));
            if (assignment != assignments.get(i))
            {
                assignments.set(i, assignment);
                changed = true;
            }
        }
        // Set after the assignments and left as FILTER when rewrite returns.
        scope = ScopeType.FILTER;
        if (task.getFilter() != null)
        {
            FilterExpression filter = rewriteExpression(task.getFilter());
            changed |= filter != task.getFilter();
            // setFilter is called even when nothing changed, with the same node.
            task.setFilter(filter);
        }
        if (task.getHaving() != null)
        {
            // rewriteCondition keeps scope at FILTER while it works and then puts back the value
            // it found.
            BooleanExpression having = rewriteCondition(task.getHaving());
            changed |= having != task.getHaving();
            task.setHaving(having);
        }
        return changed;
    }

    private ColumnOperand rewriteOperand(ColumnOperand operand) throws Exception
    {
        // rewriteFilter runs first and rewriteExpression runs on its result; both casts need an
        // override to return a ColumnOperand when given an operand.
        return (ColumnOperand) rewriteExpression((FilterExpression) rewriteFilter(operand));
    }

    public boolean matches(FilterExpression e, FilterExpression parent)
    {
        // By default no node is chosen for replacement.
        return false;
    }

    public FilterExpression rewrite(FilterExpression e, FilterExpression parent)
    {
        // The default returns the node itself, which means no change.
        return e;
    }

    /**
     * A select or SET item; by default only its identifiers are looked at.
     */
    protected Assignment rewriteSelect(Assignment assignment) throws Exception
    {
        return quoteIdentifiers(assignment);
    }

    /**
     * By default identifiers stay as written.
     */
    protected Assignment quoteIdentifiers(Assignment node) throws Exception
    {
        return node;
    }

    /**
     * A condition in FILTER scope; null stays null.
     */
    protected BooleanExpression rewriteCondition(BooleanExpression condition) throws Exception
    {
        if (condition == null)
            return null;
        ScopeType outer = scope;
        scope = ScopeType.FILTER;
        try
        {
            return (BooleanExpression) rewriteExpression(condition);
        }
        finally
        {
            // Restored in finally, so an exception from a hook leaves scope as it was before the
            // call.
            scope = outer;
        }
    }

    /**
     * A column-list operand: function-call arguments that are operands go through rewriteFilter.
     */
    protected ColumnOperand rewriteFilter(ColumnOperand operand) throws Exception
    {
        if (!(operand instanceof FunctionCallExpression))
            return operand;
        FunctionCallExpression call = (FunctionCallExpression) operand;
        EntityList<FilterExpression> args = new EntityList<FilterExpression>();
        boolean changed = false;
        for (FilterExpression arg : call.getArguments())
        {
            // Only nested operands are descended; other arguments are carried over as they are.
            FilterExpression newArg = arg instanceof ColumnOperand ? rewriteFilter((ColumnOperand) arg) : arg;
            changed |= newArg != arg;
            args.add(newArg);
        }
        // A new call is built only when some argument changed, so an unchanged call keeps its
        // identity and its caller sees no change; for example, f(g(a), 1) with g unchanged returns
        // the original f.
        return changed ? new FunctionCallExpression(call.getName(), call.getDataType(), args, call.getQualifier(), call.getWindow()) : operand;
    }

    /**
     * Rewrites an expression tree: operands go to rewriteExpression(ColumnOperand), conditions
     * are rebuilt when an operand changed.
     */
    protected FilterExpression rewriteExpression(FilterExpression expr) throws Exception
    {
        if (expr instanceof ColumnOperand)
            return rewriteExpression((ColumnOperand) expr);
        if (expr instanceof LogicalExpression)
        {
            LogicalExpression l = (LogicalExpression) expr;
            FilterExpression left = rewriteExpression(l.getLeft());
            FilterExpression right = rewriteExpression(l.getRight());
            // Both sides are always rewritten, and a new node is built if either side is a
            // different object.
            return left == l.getLeft() && right == l.getRight() ? expr : new LogicalExpression(left, l.getOperator(), right);
        }
        if (expr instanceof ComparisonExpression)
        {
            ComparisonExpression c = (ComparisonExpression) expr;
            FilterExpression left = rewriteExpression(c.getLeft());
            FilterExpression right = rewriteExpression(c.getRight());
            return left == c.getLeft() && right == c.getRight() ? expr
                    : new ComparisonExpression(left, c.getOperator(), c.getQuantifier(), right, c.getEscape());
        }
        if (expr instanceof NotExpression)
        {
            FilterExpression operand = rewriteExpression(((NotExpression) expr).getOperand());
            return operand == ((NotExpression) expr).getOperand() ? expr : new NotExpression(operand);
        }
        // Any other kind is returned unchanged.
        return expr;
    }

    /**
     * Rewrites the parts of an operand: function arguments, arithmetic sides, a computed
     * column's expression.
     */
    protected ColumnOperand rewriteExpression(ColumnOperand node) throws Exception
    {
        if (node instanceof FunctionCallExpression)
        {
            FunctionCallExpression call = (FunctionCallExpression) node;
            EntityList<FilterExpression> args = new EntityList<FilterExpression>();
            boolean changed = false;
            for (FilterExpression arg : call.getArguments())
            {
                // Arguments go through the FilterExpression overload, so operand arguments come
                // back here and conditions inside arguments are rewritten as well.
                FilterExpression newArg = rewriteExpression(arg);
                changed |= newArg != arg;
                args.add(newArg);
            }
            return changed ? new FunctionCallExpression(call.getName(), call.getDataType(), args, call.getQualifier(), call.getWindow()) : node;
        }
        if (node instanceof ArithmeticExpression)
        {
            ArithmeticExpression a = (ArithmeticExpression) node;
            FilterExpression left = rewriteExpression(a.getLeft());
            FilterExpression right = rewriteExpression(a.getRight());
            // An arithmetic node is rebuilt with the same operator when either side changed.
            return left == a.getLeft() && right == a.getRight() ? node : new ArithmeticExpression(a.getOperator(), left, right);
        }
        if (node instanceof ColumnRef && node.getExpression() != null)
        {
            FilterExpression e = rewriteExpression(node.getExpression());
            // A computed column keeps its alias around the rewritten expression.
            return e == node.getExpression() ? node : new ColumnRef(node.getAlias(), e);
        }
        // Plain columns, literals and other leaves stay as they are.
        return node;
    }
}
