/*
 * Each dialect owns one QueryContext, created with it. buildQuery hands that context to a fresh
 * SqlBuilder, so the last query's parameters stay readable through getContext until the next build
 * clears them. copy returns newInstance, a new dialect with its own context, instead of sharing
 * this one. All dialects share a single DefaultTypeMapper unless getTypeMapper is overridden.
 */
package ObneDor;

import java.sql.Driver;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.List;

/**
 * The base of SQL dialects: how a database names its JDBC driver, quotes identifiers
 * (the format's one %s slot, ANSI double quotes here), marks and converts parameters, pages a
 * query (LIMIT and OFFSET unless a dialect says otherwise) and whether it merges.
 */
abstract class SqlDialect
{
    private static final TypeMapper DEFAULT_TYPE_MAPPER = new DefaultTypeMapper();
    private final QueryContext context = new QueryContext(this);

    protected SqlDialect()
    {
    }

    public abstract String getDriverClassName();

    /**
     * A new dialect of the same kind.
     */
    protected abstract SqlDialect newInstance();

    public SqlDialect copy()
    {
        return newInstance();
    }

    public QueryContext getContext()
    {
        return context;
    }

    public TypeMapper getTypeMapper()
    {
        return DEFAULT_TYPE_MAPPER;
    }

    public String getParameterMarker()
    {
        return "?";
    }

    public boolean supportsMerge()
    {
        return false;
    }

    public boolean supportsLimit()
    {
        return true;
    }

    public boolean supportsOffset()
    {
        return true;
    }

    public boolean supportsTop()
    {
        return false;
    }

    public Object convertParameter(Object value, int sqlType) throws SQLException
    {
        return value;
    }

    public int mapSqlType(int sqlType)
    {
        return sqlType;
    }

    /**
     * The request's query as SQL, paged by LIMIT and OFFSET as far as the dialect has them.
     */
    public String buildQuery(QueryRequest request) throws Exception
    {
        SqlBuilder builder = SqlBuilder.create(getTypeMapper());
        builder.setContext(getContext());
        String sql = builder.build(request.getQuery());
        PageRange page = request.getPageRange();
        if (page != null)
        {
            // Limit and offset are appended after the built text, and only when positive. Limit 10
            // and offset 20 add LIMIT 10 OFFSET 20, while offset 0 adds nothing. A dialect
            // returning false from supportsLimit or supportsOffset drops that part.
            if (page.getLimit() > 0 && supportsLimit())
            {
                sql += " LIMIT " + page.getLimit();
            }
            if (page.getOffset() > 0 && supportsOffset())
            {
                sql += " OFFSET " + page.getOffset();
            }
        }
        return sql;
    }

    public String buildMerge(String tableName, String tableSubstitute, List<String> columns, int[] primaryKey) throws Exception
    {
        // The base dialect throws SQLFeatureNotSupportedException naming its class, whatever the
        // arguments.
        throw new SQLFeatureNotSupportedException("MERGE is not supported by " + getClass().getSimpleName() + ".");
    }

    public String formatColumnName(String column)
    {
        return quoteIdentifier(column);
    }

    public String getIdentifierFormat()
    {
        // A subclass changes quoting by overriding this format; formatColumnName and SqlBuilder's
        // quote both go through quoteIdentifier.
        return "\"%s\"";
    }

    public String quoteIdentifier(String column)
    {
        return String.format(getIdentifierFormat(), column);
    }

    /**
     * The version (major.minor) of the driver class, which must be on the classpath.
     */
    public String getVersion() throws Exception
    {
        // Instantiates the driver through its no-argument constructor and keeps no reference to
        // it. A class not on the classpath throws ClassNotFoundException. Major 4 and minor 2 give
        // 4.2.
        Driver driver = (Driver) Class.forName(getDriverClassName()).getDeclaredConstructor().newInstance();
        return driver.getMajorVersion() + "." + driver.getMinorVersion();
    }
}
