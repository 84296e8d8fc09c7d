/*
 * Carries one render's dialect, along with a list of parameter values that the render fills in
 * marker order.
 */
package ObneDor;

/**
 * What a query is rendered for: the dialect that quotes identifiers, marks
 * parameters and converts their values; after a render, the values of its parameter markers.
 */
class QueryContext
{
    private final SqlDialect dialect;
    /**
     * The same list object is always returned, so code that adds to it and code that reads it see
     * the same values.
     */
    private final java.util.List<Object> parameters = new java.util.ArrayList<Object>();

    QueryContext(SqlDialect dialect)
    {
        this.dialect = dialect;
    }

    SqlDialect getDialect()
    {
        return dialect;
    }

    /** The values of the last render's parameter markers, in order. */
    java.util.List<Object> getParameters()
    {
        return parameters;
    }
}
