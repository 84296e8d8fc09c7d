package ObneDor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * The producer of a result's pages: a thread fetches the url of the request values
 * through the transport, then each next page the server links (__next / odata.nextLink), and puts
 * each page (raw text and rows) into the AsyncBuffer, skipping the first dataPageIndex pages. A
 * failure ends the pages and is kept for takeError.
 */
public class PageProvider
{
    private final AsyncBuffer buffer;
    private final Thread thread;
    private final ClientContext context;
    private volatile Exception error;

    public PageProvider(Transport transport, ConnectionInfo request, ClientContext context, Hashtable requestParams, Options opts,
            RequestContext requestContext, Object scope, int dataPageIndex)
    {
        this.context = context;
        buffer = new AsyncBuffer(opts == null ? 2 : opts.capacity);
        RequestParams first = new RequestParams();
        for (Object name : requestParams.keySet())
            first.set(String.valueOf(name), String.valueOf(requestParams.get(name)));
        thread = new Thread(() -> produce(transport, first, dataPageIndex), "PageProvider " + (requestContext == null ? "" : requestContext.getId()));
        thread.setDaemon(true);
    }

    private void produce(Transport transport, RequestParams p, int skipPages)
    {
        try
        {
            for (int index = 0; p.get("url") != null; index++)
            {
                String raw = transport.fetch(p);
                String next = nextLinkOf(raw);
                if (index >= skipPages && !buffer.put(new PageResult(raw, Arrays.asList(ClientContext.rowsOf(raw)))))
                    break;
                p.set("url", next);
            }
        }
        catch (Exception e)
        {
            error = e;
        }
        buffer.finish();
    }

    private static String nextLinkOf(String body)
    {
        try
        {
            JsonElement root = JsonParser.parseString(body);
            JsonObject o = root.isJsonObject() ? root.getAsJsonObject() : null;
            if (o != null && o.get("d") instanceof JsonObject)
                o = o.getAsJsonObject("d");
            for (String name : new String[] { "__next", "odata.nextLink", "@odata.nextLink" })
                if (o != null && o.has(name))
                    return o.get(name).getAsString();
        }
        catch (RuntimeException e)
        {
            // no JSON: rowsOf reports it
        }
        return null;
    }

    public AsyncBuffer getAsyncBuffer()
    {
        return buffer;
    }

    /** Starts fetching, once. */
    public synchronized void markStart()
    {
        if (thread.getState() == Thread.State.NEW)
            thread.start();
    }

    /** The raw text of the page the reader last took from the buffer. */
    public String getRawPage()
    {
        PageResult current = buffer.getLast();
        return current == null ? null : current.raw;
    }

    public List<RequestParams> getRows()
    {
        PageResult current = buffer.getLast();
        return current == null ? null : current.rows;
    }

    /** The columns of the table that the context's TableName names. */
    public EntityMetadata getMetadata() throws ConfigException
    {
        return ConfigBuilder.buildColumns(context);
    }

    public Exception getError()
    {
        return error;
    }

    /** The failure, once; null when there was none. */
    public Exception takeError()
    {
        Exception e = error;
        error = null;
        return e;
    }

    public void close()
    {
        thread.interrupt();
    }
}
