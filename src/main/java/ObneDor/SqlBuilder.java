package ObneDor;

import java.sql.SQLException;
import java.util.List;

/**
 * The renderer of a query tree to SQL text. A select block (PageRange) becomes
 * SELECT [columns or *] FROM table, a task's filter and order by adding WHERE and ORDER BY;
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
        context.getParameters().clear();
        if (!(query instanceof PageRange))
        {
            throw new SQLException("Cannot render " + (query == null ? "no query" : query.getClass().getSimpleName()) + ".");
        }
        PageRange page = (PageRange) query;
        StringBuilder sql = new StringBuilder("SELECT ");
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
        if (page instanceof EditableTask && ((EditableTask) page).getFilter() != null)
        {
            sql.append(" WHERE ").append(render(((EditableTask) page).getFilter()));
        }
        if (page instanceof EditableTask && ((EditableTask) page).getOrderBy() != null)
        {
            sql.append(" ORDER BY ").append(render(((EditableTask) page).getOrderBy()));
        }
        return sql.toString();
    }

    private String render(FilterExpression e) throws SQLException
    {
        if (e instanceof NullExpression || e instanceof LiteralExpression && ((LiteralExpression) e).getValue() == null)
        {
            return "NULL";
        }
        if (e instanceof LiteralExpression)
        {
            context.getParameters().add(((LiteralExpression) e).getValue());
            return context.getDialect().getParameterMarker();
        }
        if (e instanceof ComparisonExpression)
        {
            ComparisonExpression c = (ComparisonExpression) e;
            String left = render(c.getLeft()), right = render(c.getRight());
            String op = c.getOperator() == ComparisonOperator.EQUAL ? "=" : c.getOperator() == ComparisonOperator.GREATER ? ">"
                    : c.getOperator().name().replace('_', ' ');
            return left + " " + op + " " + (c.getQuantifier() == null ? "" : c.getQuantifier() + " ") + (op.equals("IN") ? "(" + right + ")" : right);
        }
        if (e instanceof LogicalExpression)
        {
            LogicalExpression l = (LogicalExpression) e;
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
            return "(" + render(a.getLeft()) + " " + a.getOperator() + " " + render(a.getRight()) + ")";
        }
        if (e instanceof CastExpression)
        {
            CastExpression c = (CastExpression) e;
            return "CAST(" + render(c.getOperand()) + " AS " + typeMapper.getTypeName(c.getDataType()) + ")";
        }
        if (e instanceof ColumnOperand)
        {
            ColumnOperand column = (ColumnOperand) e;
            if (column.getExpression() != null)
            {
                return render(column.getExpression());
            }
            TableRef table = column.getTable();
            String qualifier = table == null ? "" : quote(table.getAlias()) + ".";
            return qualifier + quote(column.getName());
        }
        throw new SQLException("Cannot render " + e.getClass().getSimpleName() + ".");
    }

    private String quote(String identifier)
    {
        return context.getDialect().quoteIdentifier(identifier);
    }
}
