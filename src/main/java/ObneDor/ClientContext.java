/*
 * Carries one operation from its inputs to its committed rows. Reads go through getProperty, which
 * prefers the row being built over the params; writes go into that row, and a commit moves it to
 * the row list. A request passes from the params through buildRequest, which sets headers, cookies
 * and the authorization line, and then through transmit, which picks the method and sends it with
 * HttpClient. Child contexts share the parent's attribute table and definition but have their own
 * row and rows, so their results reach the parent only through execute, runAction or invoke.
 */
package ObneDor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The context one operation runs in: its inputs and settings, the connection, the
 * rows it commits, and how it sends requests.
 * <ul>
 * <li>Made by the caller per operation: {@code new ClientContext(connection)}. Inputs and request
 * settings are one set of values, {@link #getParams()} (also {@link #getRequestParams()} and
 * {@link #getSettings()}); read them with getProperty / getString / getCount / getStringAt. Ops that
 * send requests sign the params in with SharePointConnector.connect (QueryBuilder.execute does).</li>
 * <li>Attributes (names ignore case): "connection" holds the ConnectionInfo; {@link #getDefinition()}
 * is the registered row of the table the op works on (set by the caller, may be null).</li>
 * <li>Rows: setValue / setOutput / setProperty set a value of the row being built, commitRow adds
 * it to {@link #getRows()}; updateRow commits the inputs with the values set over them; complete
 * and addResult commit the outputs of an action.</li>
 * <li>Requests: {@link #request} sends what params describe (url, method, postdata, contenttype,
 * timeout, header:name#/header:value#, cookiename#/cookievalue#, cookies or authcookie,
 * OAuthAccessToken or authentication=Bearer) through HttpClient and gives the exchange;
 * send / sendRequest hand the exchange (also on an error status) to a {@link Receiver};
 * execute / runAction / invoke run another op on a child context that shares the connection, with
 * the given params as its inputs, and give back the rows it committed.</li>
 * </ul>
 */
public class ClientContext
{
    /** Takes a request's exchange and gives the rows read from it. */
    public interface Receiver
    {
        RequestParams[] receive(HttpExchange exchange) throws ConfigException;
    }

    /**
     * Shared by reference with every child context, so an attribute set in a child is visible to
     * the parent; keys are stored lowercased.
     */
    private final Hashtable<String, Object> attributes;
    private final SchemaSettings params;
    private RequestParams definition;
    /**
     * The row being built; each commit replaces it with a fresh one.
     */
    private RequestParams row = new RequestParams();
    private final List<RequestParams> rows = new ArrayList<RequestParams>();

    public ClientContext(ConnectionInfo connection)
    {
        attributes = new Hashtable<String, Object>();
        if (connection != null)
            attributes.put("connection", connection);
        params = new SchemaSettings();
    }

    private ClientContext(ClientContext parent, RequestParams params)
    {
        attributes = parent.attributes;
        definition = parent.definition;
        // A SchemaSettings is reused as is, so changes the child makes to its params reach the
        // caller's object; any other RequestParams is copied.
        if (params instanceof SchemaSettings)
            this.params = (SchemaSettings) params;
        else
        {
            this.params = new SchemaSettings();
            this.params.putAll(params);
        }
    }

    public SchemaSettings getParams()
    {
        return params;
    }

    public SchemaSettings getRequestParams()
    {
        return params;
    }

    public SchemaSettings getSettings()
    {
        return params;
    }

    /** New, empty values for a request. */
    public RequestParams createParams()
    {
        return new SchemaSettings();
    }

    /** The connection's properties. */
    public ConnectionInfo getProperties()
    {
        return (ConnectionInfo) getAttribute("connection");
    }

    public RequestParams getDefinition()
    {
        return definition;
    }

    public void setDefinition(RequestParams definition)
    {
        this.definition = definition;
    }

    /** A value of the row being built, else the input. */
    public String getProperty(String name)
    {
        String value = row.get(name);
        // A row value removed by setValue(name, null) lets the input of that name show through
        // again.
        return value != null ? value : params.get(name);
    }

    public String getString(String name)
    {
        return getProperty(name);
    }

    /** The i-th value (from 0) of the input list name, or null. */
    public String getStringAt(String name, int index)
    {
        List<String> all = params.getAll(name);
        // An index at or past the count gives null: with two values, index 2 gives null.
        return index < all.size() ? all.get(index) : null;
    }

    /** The count of values of the input list name (such as paramname#); 0 when absent. */
    public int getCount(String name)
    {
        return params.getAll(name).size();
    }

    /** An input, else the connection's property of that name. */
    public String getSetting(String name)
    {
        String value = params.get(name);
        ConnectionInfo connection = getProperties();
        // An input wins even when empty. Only an absent input falls back to the connection, and
        // with no connection the null input is returned.
        return value != null || connection == null ? value : connection.getProperty(name);
    }

    public Object getAttribute(String name)
    {
        return attributes.get(name.toLowerCase());
    }

    public Object getObject(String name)
    {
        return getAttribute(name);
    }

    public void setAttribute(String name, Object value)
    {
        attributes.put(name.toLowerCase(), value);
    }

    /** Sets a value of the row being built; null removes it. */
    public void setValue(String name, Object value)
    {
        // Values are stored as text: 5 becomes "5" and true becomes "true".
        row.set(name, value == null ? null : String.valueOf(value));
    }

    public void setOutput(String name, Object value)
    {
        setValue(name, value);
    }

    public void setProperty(String name, String value)
    {
        setValue(name, value);
    }

    /** Adds the row being built to the committed rows and starts a new one. */
    public void commitRow()
    {
        // The row object itself is kept, not a copy, and a new empty row replaces it, so later
        // setValue calls cannot change a committed row.
        rows.add(row);
        row = new RequestParams();
    }

    /** Commits the inputs with the values set over them: the changed version of the input row. */
    public void updateRow()
    {
        RequestParams updated = new RequestParams();
        // Inputs go in first and the row second, so a row value overrides the input of the same
        // name: input Name=a with row Name=b commits Name=b.
        updated.putAll(params);
        updated.putAll(row);
        row = updated;
        commitRow();
    }

    /** An action ended well: commits its outputs, with Success=true unless it set Success itself. */
    public void complete()
    {
        // Only an unset Success is filled in; an action that set Success to false keeps that
        // value.
        if (row.get("Success") == null)
            row.set("Success", "true");
        commitRow();
    }

    /** Commits the outputs set so far as one result, titled (rss:title) by title. */
    public void addResult(String title, String content)
    {
        row.set("rss:title", title);
        commitRow();
    }

    /** The rows committed so far, in order. */
    public List<RequestParams> getRows()
    {
        return rows;
    }

    /** Sends the request that p describes and gives the answered exchange; an error status throws ConfigException (the exchange still holds the answer). */
    public HttpExchange request(RequestParams p) throws ConfigException
    {
        HttpExchange exchange = new HttpExchange(buildRequest(p));
        // No Receiver is involved here; an error status leaves by the exception, so a caller that
        // needs the failed answer uses sendRequest.
        transmit(exchange, p);
        return exchange;
    }

    /** Sends the request, hands the exchange to the receiver and each row it reads to info.finish. */
    public void send(Receiver receiver, RequestParams p, OperationInfo info) throws ConfigException
    {
        for (RequestParams r : sendRequest(receiver, p))
            info.finish(r);
    }

    /** Sends the request and hands the exchange to the receiver, also when the answer is an error (which then throws). */
    public RequestParams[] sendRequest(Receiver receiver, RequestParams p) throws ConfigException
    {
        HttpExchange exchange = new HttpExchange(buildRequest(p));
        try
        {
            transmit(exchange, p);
        }
        catch (ConfigException e)
        {
            // The receiver gets the failed exchange so it can keep or read the answer, as
            // AuthProbeRequest does. Its own ConfigException is dropped, the rows it returns are
            // ignored, and the request's error is rethrown.
            try
            {
                receiver.receive(exchange);
            }
            catch (ConfigException unreadable)
            {
                // the request's own error is the one to report
            }
            throw e;
        }
        // On success the receiver's rows become the result; either way the receiver is called
        // exactly once.
        return receiver.receive(exchange);
    }

    private void transmit(HttpExchange exchange, RequestParams p) throws ConfigException
    {
        String body = p.get("postdata");
        // An explicit method wins; otherwise a body means POST and no body means GET.
        String method = StringUtils.defaultIfEmpty(p.get("method"), StringUtils.isEmpty(body) ? "GET" : "POST");
        if (!StringUtils.isEmpty(body))
            exchange.setBody(body);
        new HttpClient().execute(exchange, method);
    }

    HttpRequest buildRequest(RequestParams p) throws ConfigException
    {
        HttpRequest request = new HttpRequest(p.get("url"));
        // Every request asks for verbose OData JSON, and that type is also the content type unless
        // contenttype is given.
        request.setHeader("Accept", "application/json;odata=verbose");
        request.setContentType(StringUtils.defaultIfEmpty(p.get("contenttype"), "application/json;odata=verbose"));
        request.setTimeout(StringUtils.parseIntOrDefault(p.get("timeout"), 0));
        List<String> names = p.getAll("header:name");
        List<String> values = p.getAll("header:value");
        // Names and values pair by position, and extra entries on the longer list are ignored:
        // three names with two values set two headers.
        for (int i = 0; i < names.size() && i < values.size(); i++)
            request.setHeader(names.get(i), values.get(i));
        StringBuilder cookie = new StringBuilder();
        names = p.getAll("cookiename");
        values = p.getAll("cookievalue");
        // Pairs become name=value joined by "; ": a=1 and b=2 give a=1; b=2.
        for (int i = 0; i < names.size() && i < values.size(); i++)
            cookie.append(cookie.length() == 0 ? "" : "; ").append(names.get(i)).append('=').append(values.get(i));
        // Only when no pairs were given is the first non-empty of authcookie and cookies used as
        // the whole cookie line.
        if (cookie.length() == 0)
            cookie.append(StringUtils.defaultString(StringUtils.firstNonEmpty(p.get("authcookie"), p.get("cookies")), ""));
        request.setHeader("Cookie", cookie.toString());
        // An access token wins over authentication=Bearer, which on its own sends just the word
        // Bearer with no token.
        if (!StringUtils.isEmpty(p.get("OAuthAccessToken")))
            request.setHeader("Authorization", "Bearer " + p.get("OAuthAccessToken"));
        else if (StringUtils.textEquals(p.get("authentication"), "Bearer"))
            request.setHeader("Authorization", "Bearer");
        return request;
    }

    /** Runs op on a child context with input as its params and gives the rows it committed. */
    public RequestParams[] execute(SchemaConfigurer op, RequestParams input) throws ConfigException
    {
        // The child starts with an empty row and no rows of its own, so only what op commits comes
        // back.
        ClientContext child = new ClientContext(this, input);
        op.execute(child);
        return child.rows.toArray(new RequestParams[0]);
    }

    /** Runs op on a child context with p as its params and gives each row it committed to info.finish. */
    public void runAction(SchemaConfigurer op, RequestParams p, OperationInfo info) throws ConfigException
    {
        for (RequestParams r : execute(op, p))
            info.finish(r);
    }

    /** Runs an action on a child context with p as its inputs; its rows, and its outputs not yet committed, become rows of this context. */
    public void invoke(BaseAction action, RequestParams p) throws ConfigException
    {
        ClientContext child = new ClientContext(this, p);
        action.run(child);
        // Outputs set but not committed, as setOutput without complete leaves them, are committed
        // here so they are not lost.
        if (!child.row.isEmpty())
            child.commitRow();
        rows.addAll(child.rows);
    }

    /**
     * The rows of an OData JSON answer: {"d":{"results":[...]}}, {"d":{...}}, {"value":[...]}, an
     * array or one object. Nested objects give names joined by '_', such as Phase_Id, and arrays
     * (or {"results":[...]}) add the index, such as ProjectDetailPages_0_Id; __metadata,
     * __deferred links and nulls are left out.
     */
    public static RequestParams[] rowsOf(String json) throws ConfigException
    {
        JsonElement root;
        try
        {
            // Gson reports malformed text as a RuntimeException; it becomes a ConfigException with
            // code 500 that keeps the cause.
            root = JsonParser.parseString(json);
        }
        catch (RuntimeException e)
        {
            throw new ConfigException("500", "The answer is not JSON: " + StringUtils.messageOf(e), e);
        }
        // Unwraps d first, then results or value when either is an array: {"d":{"results":[a,b]}}
        // gives two rows, {"value":[a]} gives one, and {"d":{...}} gives a single row.
        if (root.isJsonObject() && root.getAsJsonObject().has("d"))
            root = root.getAsJsonObject().get("d");
        if (root.isJsonObject() && root.getAsJsonObject().get("results") instanceof JsonArray)
            root = root.getAsJsonObject().get("results");
        else if (root.isJsonObject() && root.getAsJsonObject().get("value") instanceof JsonArray)
            root = root.getAsJsonObject().get("value");
        List<RequestParams> list = new ArrayList<RequestParams>();
        // A top-level primitive still makes one row, but that row is empty, because flatten needs
        // a prefix to name a value.
        for (JsonElement e : root.isJsonArray() ? root.getAsJsonArray() : List.of(root))
        {
            RequestParams r = new RequestParams();
            flatten(e, "", r);
            list.add(r);
        }
        return list.toArray(new RequestParams[0]);
    }

    private static void flatten(JsonElement e, String prefix, RequestParams r)
    {
        if (e.isJsonObject() && e.getAsJsonObject().get("results") instanceof JsonArray)
            e = e.getAsJsonObject().get("results");
        if (e.isJsonObject())
        {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet())
                if (!m.getKey().equals("__metadata") && !m.getKey().equals("__deferred"))
                    flatten(m.getValue(), prefix + m.getKey() + "_", r);
        }
        else if (e.isJsonArray())
        {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++)
                flatten(a.get(i), prefix + i + "_", r);
        }
        else if (e.isJsonPrimitive() && !prefix.isEmpty())
            r.set(prefix.substring(0, prefix.length() - 1), e.getAsString());
    }
}
