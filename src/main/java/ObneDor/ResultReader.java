/*
 * Does nothing until setReturnResults(true) is called. That call sends the context's request,
 * keeps the status and rows as the result, and adds each row to the context.
 */
package ObneDor;

/**
 * A reader of the result that its context's params describe (url ...): when asked to
 * return results it sends the request, accepting JSON of its OData version (verbose for 1 to 3,
 * plain for 4), and commits each row of the answer on the context.
 */
public class ResultReader extends ServiceClient
{
    private final ClientContext context;
    private ResultRecord result;

    public ResultReader(ClientContext context)
    {
        this.context = context;
    }

    @Override
    public void setReturnResults(boolean returnResults) throws ConfigException
    {
        // false sends nothing, and the result stays as it was.
        if (!returnResults)
            return;
        if (!StringUtils.textEquals(format, "json"))
            throw new ConfigException("500", StringUtils.format("Unsupported format: {0}.", format));
        RequestParams p = context.getParams();
        // The name and value lists are added in step, so this name and the value below form one
        // header.
        p.addParam("header:name", "Accept");
        // An odataVersion of "4.0" asks for application/json, while "3.0" asks for
        // application/json;odata=verbose.
        p.addParam("header:value", odataVersion.startsWith("4") ? "application/json" : "application/json;odata=verbose");
        HttpExchange exchange = context.request(p);
        result = new ResultRecord(exchange.getStatusCode(), ClientContext.rowsOf(exchange.getResponseBody()));
        // The rows are appended to the context's rows, after any that were already there.
        for (RequestParams row : result.rows)
            context.getRows().add(row);
    }

    @Override
    public ResultRecord getResult()
    {
        return result;
    }
}
