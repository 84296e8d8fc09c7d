/*
 * Wraps one parsed query. All the block accessors return the same cast, so they are null together
 * when the query is not a PageRange.
 */
package ObneDor;

/**
 * A request to run or rewrite one parsed query. When the query is a select block,
 * that block also answers for the request's page, select list, source and options.
 */
public class QueryRequest
{
    private final SyntaxNode query;

    public QueryRequest(SyntaxNode query)
    {
        this.query = query;
    }

    public SyntaxNode getQuery()
    {
        return query;
    }

    /**
     * The select block, or null when the query is not one.
     */
    public PageRange getPage()
    {
        // A query of any other type gives null here and from getSelect, getSource and getOptions.
        return query instanceof PageRange ? (PageRange) query : null;
    }

    public PageRange getSelect()
    {
        return getPage();
    }

    public PageRange getSource()
    {
        return getPage();
    }

    public PageRange getOptions()
    {
        return getPage();
    }

    /**
     * The select block when it is paged (has a limit), else null.
     */
    public PageRange getPageRange()
    {
        PageRange page = getPage();
        // A select block whose limit is null counts as unpaged and gives null, as does a query
        // that is not a select block.
        return page != null && page.getLimit() != null ? page : null;
    }
}
