package ObneDor;

import java.sql.SQLException;
import java.util.List;

/**
 * The renderer of a query tree to SQL text. A select block (PageRange) becomes
 * SELECT [columns or *] FROM table; identifiers are quoted by the context's dialect and literals
 * become the dialect's parameter marker.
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
        return sql.append(" FROM ").append(quote(page.getPageName())).toString();
    }

    private String render(FilterExpression e) throws SQLException
    {
        if (e instanceof LiteralExpression)
        {
            return context.getDialect().getParameterMarker();
        }
        if (e instanceof NullExpression)
        {
            return "NULL";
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
