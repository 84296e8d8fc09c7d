/*
 * build clears the context's parameters, unwraps an outer DistinctTask and requires a PageRange;
 * anything else throws SQLException. It appends, in order, the column list and the table name. For
 * an EditableTask it then adds the table aliases and the WHERE, GROUP BY, HAVING and ORDER BY
 * clauses. Each expression goes through the recursive render, which adds a literal's value to the
 * parameters at the moment it emits the marker, so marker order in the text matches parameter
 * order. setContext must be called before build, because both the dialect and the parameters are
 * read from the context.
 */
package ObneDor;

import java.sql.SQLException;
import java.util.List;

/**
 * The renderer of a query tree to SQL text. A select block (PageRange) becomes
 * SELECT [DISTINCT] [columns or *] FROM table [alias], a task's filter, group by, having and order by adding
 * WHERE, GROUP BY, HAVING and ORDER BY (a joined or derived source cannot be rendered);
 * identifiers are quoted by the context's dialect and literals become the dialect's parameter
 * marker, their values kept in order in the context for binding (QueryContext.getParameters).
 */
final class SqlBuilder
{
    private final TypeMapper typeMapper;
    private QueryContext context;

    private SqlBuilder(TypeMapper typeMapper)
    {
        this.typeMapper = typeMapper;
    }

    static SqlBuilder create(TypeMapper typeMapper)
    {
        return new SqlBuilder(typeMapper);
    }

    void setContext(QueryContext context)
    {
        this.context = context;
    }

    String build(SyntaxNode query) throws SQLException
    {
        // Clearing first lets one context serve many builds without stale parameters carrying
        // over.
        context.getParameters().clear();
        boolean distinct = query instanceof DistinctTask;
        if (distinct)
        {
            query = ((DistinctTask) query).getInput();
        }
        if (!(query instanceof PageRange))
        {
            throw new SQLException("Cannot render " + (query == null ? "no query" : query.getClass().getSimpleName()) + ".");
        }
        PageRange page = (PageRange) query;
        StringBuilder sql = new StringBuilder(distinct ? "SELECT DISTINCT " : "SELECT ");
        // With no columns, * is written and the loop below adds nothing. Columns a and b, with b
        // aliased total, render as "a", "b" AS "total" under double-quote quoting.
        if (page.getColumns().isEmpty())
        {
            sql.append('*');
        }
        for (int i = 0; i < page.getColumns().size(); i++)
        {
            ColumnOperand column = page.getColumns().get(i);
            sql.append(i > 0 ? ", " : "").append(render(column));
            if (column.hasAlias())
            {
                sql.append(" AS ").append(quote(column.getAlias()));
            }
        }
        sql.append(" FROM ").append(quote(page.getPageName()));
        // A plain PageRange ends at FROM table; only an EditableTask has aliases and clauses.
        if (!(page instanceof EditableTask))
        {
            return sql.toString();
        }
        EditableTask task = (EditableTask) page;
        // All assignments are checked before any clause is written, so one joined or derived
        // source aborts the whole build.
        for (int i = 0; task.getAssignments() != null && i < task.getAssignments().size(); i++)
        {
            if (task.getAssignments().get(i).getJoin() != null || task.getAssignments().get(i).getSource() != null)
            {
                throw new SQLException("Cannot render a joined or derived source.");
            }
            if (task.getAssignments().get(i).getTableAlias() != null)
            {
                sql.append(' ').append(quote(task.getAssignments().get(i).getTableAlias()));
            }
        }
        if (task.getFilter() != null)
        {
            sql.append(" WHERE ").append(render(task.getFilter()));
        }
        // The first group item writes GROUP BY and later ones a comma, so items x and y give GROUP
        // BY x, y, each rendered.
        for (int i = 0; task.getGroupBy() != null && i < task.getGroupBy().size(); i++)
        {
            sql.append(i > 0 ? ", " : " GROUP BY ").append(render(task.getGroupBy().get(i)));
        }
        if (task.getHaving() != null)
        {
            sql.append(" HAVING ").append(render(task.getHaving()));
        }
        if (task.getOrderBy() != null)
        {
            // The order-by is rendered as one expression; a TaskFilter there adds its own ASC or
            // DESC.
            sql.append(" ORDER BY ").append(render(task.getOrderBy()));
        }
        return sql.toString();
    }

    private String render(FilterExpression e) throws SQLException
    {
        // && binds tighter than ||, so this reads as NullExpression, or a literal whose value is
        // null. Both become the keyword NULL, so null is never bound as a parameter.
        if (e instanceof NullExpression || e instanceof LiteralExpression && ((LiteralExpression) e).getValue() == null)
        {
            return "NULL";
        }
        if (e instanceof LiteralExpression)
        {
            // The value is recorded as its marker is returned. Because the left side is rendered
            // before the right, the parameters follow text order.
            context.getParameters().add(((LiteralExpression) e).getValue());
            return context.getDialect().getParameterMarker();
        }
        if (e instanceof ComparisonExpression)
        {
            ComparisonExpression c = (ComparisonExpression) e;
            String left = render(c.getLeft()), right = render(c.getRight());
            // Only EQUAL and GREATER have symbols. Other operators use their enum name with
            // underscores turned to spaces, so a name A_B renders as A B. IN puts its right side
            // in parentheses.
            String op = c.getOperator() == ComparisonOperator.EQUAL ? "=" : c.getOperator() == ComparisonOperator.GREATER ? ">"
                    : c.getOperator().name().replace('_', ' ');
            // A quantifier, when set, goes as text between the operator and the right side.
            return left + " " + op + " " + (c.getQuantifier() == null ? "" : c.getQuantifier() + " ") + (op.equals("IN") ? "(" + right + ")" : right);
        }
        if (e instanceof LogicalExpression)
        {
            LogicalExpression l = (LogicalExpression) e;
            // Logical and arithmetic expressions are always parenthesised, so nesting keeps its
            // grouping without any precedence rules. The logical operator is the upper-cased enum
            // name.
            return "(" + render(l.getLeft()) + " " + l.getOperator().name().toUpperCase() + " " + render(l.getRight()) + ")";
        }
        if (e instanceof NotExpression)
        {
            return "NOT (" + render(((NotExpression) e).getOperand()) + ")";
        }
        if (e instanceof TaskFilter)
        {
            TaskFilter key = (TaskFilter) e;
            return render(key.getExpression()) + (key.getDirection() == SortOrder.Desc ? " DESC" : " ASC");
        }
        if (e instanceof FunctionCallExpression)
        {
            StringBuilder s = new StringBuilder(((FunctionCallExpression) e).getName()).append('(');
            List<FilterExpression> args = ((FunctionCallExpression) e).getArguments();
            for (int i = 0; args != null && i < args.size(); i++)
            {
                s.append(i > 0 ? ", " : "").append(render(args.get(i)));
            }
            return s.append(')').toString();
        }
        if (e instanceof ArithmeticExpression)
        {
            ArithmeticExpression a = (ArithmeticExpression) e;
            // The arithmetic operator is appended through its string form.
            return "(" + render(a.getLeft()) + " " + a.getOperator() + " " + render(a.getRight()) + ")";
        }
        if (e instanceof CastExpression)
        {
            CastExpression c = (CastExpression) e;
            // The target type name comes from the TypeMapper given to create, not from the
            // context's dialect.
            return "CAST(" + render(c.getOperand()) + " AS " + typeMapper.getTypeName(c.getDataType()) + ")";
        }
        if (e instanceof ColumnOperand)
        {
            ColumnOperand column = (ColumnOperand) e;
            // A column with an expression renders only that expression and ignores its own name
            // and table; build still adds its alias.
            if (column.getExpression() != null)
            {
                return render(column.getExpression());
            }
            TableRef table = column.getTable();
            // A column is qualified by its table's alias, not the table name, so table alias t and
            // column id give "t"."id".
            String qualifier = table == null ? "" : quote(table.getAlias()) + ".";
            return qualifier + quote(column.getName());
        }
        // Any other expression kind stops the build with SQLException.
        throw new SQLException("Cannot render " + e.getClass().getSimpleName() + ".");
    }

    private String quote(String identifier)
    {
        return context.getDialect().quoteIdentifier(identifier);
    }
}
