package ObneDor;

/**
 * What a query is rendered for: the dialect that quotes identifiers, marks
 * parameters and converts their values.
 */
class QueryContext
{
    private final SqlDialect dialect;

    QueryContext(SqlDialect dialect)
    {
        this.dialect = dialect;
    }

    SqlDialect getDialect()
    {
        return dialect;
    }
}
