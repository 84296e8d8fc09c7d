/*
 * Gathers the steps that every HTTP action shares. The DESC_ strings are pieces of an action's
 * description, and prepare checks the url input. createParams copies the action's inputs into a
 * RequestParams, and createRequest turns that into an HttpRequest through the context. copyHeaders
 * and copyCookies publish a response as outputs. prepare throws on a blank url, so running it
 * before createRequest stops the action before any request exists. isSecure, isRetryable and
 * normalize are stateless checks on the params, the exchange and the body.
 */
package ObneDor;

import java.util.Hashtable;
import java.util.Map;

/**
 * The helper of the HTTP actions.
 * Gives the HTTP actions their description parts, request parameters and request from the
 * inputs, and response headers and cookies as outputs.
 */
public class HttpHelper {
    public static final String DESC_HEAD =
            "<input name=timeout             desc='The timeout of the request in seconds. Default is none.' />";
    public static final String DESC_BASE =
            "<input name=user                desc='The key id that signs the request when version is 1.0 or 2.0.' />" +
            "<input name=password            desc='The secret that signs the request when version is 1.0 or 2.0.' />" +
            "<input name=version             desc='The API version: 1.0 and 2.0 sign the request with an HMAC-SHA256 Authorization header.' />";
    public static final String DESC_SUFFIX =
            "<input name=paramname#          desc='The name of each form field to post.' />" +
            "<input name=paramvalue#         desc='The value of each form field; file:///path posts a file with FORMDATA.' />";
    /**
     * The header:* and cookie:* outputs are the names that copyHeaders and copyCookies write, one
     * for each header or cookie of the response.
     */
    public static final String DESC_TAIL =
            "<output name=statuscode         desc='The HTTP status code of the response.' />" +
            "<output name=content            desc='The body of the response.' />" +
            "<output name=header:*           desc='Each header of the response.' />" +
            "<output name=cookie:*           desc='Each cookie that the response set.' />";

    /** The action's inputs, copied into request parameters. */
    public static RequestParams createParams(ClientContext context) {
        RequestParams params = new RequestParams();
        // Every entry of the context's parameters goes into a RequestParams made fresh for each
        // call, so each request starts from the current inputs.
        params.putAll(context.getParams());
        return params;
    }

    public static boolean isSecure(RequestParams params) {
        // The decision rests only on the prefix of the url parameter: a url starting with https:
        // gives true, and one starting with http: gives false.
        return StringUtils.startsWith(params.get("url"), "https:", true);
    }

    /** The request that the parameters describe, as the context sends requests. */
    public static HttpRequest createRequest(ClientContext context, RequestParams params) throws ConfigException {
        return context.buildRequest(params);
    }

    /** The server asked to try again later: 429, 502, 503 or 504. */
    public static boolean isRetryable(HttpExchange exchange) {
        int status = exchange.getStatusCode();
        // Only these four codes count as retryable: 503 gives true, while 500 and 404 give false.
        return status == 429 || status == 502 || status == 503 || status == 504;
    }

    /** The body with its runs of white space made single spaces, trimmed. */
    public static String normalize(String body) {
        // A null body gives "" rather than null. For example "  a \n\t b  " becomes "a b": trim
        // drops the ends, then each run of white space becomes one space.
        return body == null ? "" : body.trim().replaceAll("\\s+", " ");
    }

    /** Each response header as output header:name. */
    public static void copyHeaders(ClientContext context, Hashtable headers) throws ConfigException {
        for (Object e : headers.entrySet()) {
            // A header Content-Type becomes the output header:Content-Type. Hashtable holds no
            // null keys or values, so neither part is null, and outputs are set in Hashtable
            // iteration order rather than response order.
            context.setOutput("header:" + ((Map.Entry) e).getKey(), ((Map.Entry) e).getValue());
        }
    }

    /** Each cookie that the response set as output cookie:name. */
    public static void copyCookies(ClientContext context, Hashtable cookies) throws ConfigException {
        for (Object e : cookies.entrySet()) {
            // The same key scheme as copyHeaders with the cookie: prefix, so a header and a cookie
            // with the same name never share an output.
            context.setOutput("cookie:" + ((Map.Entry) e).getKey(), ((Map.Entry) e).getValue());
        }
    }

    /** Checks the inputs every HTTP action needs: a url. */
    public static void prepare(ClientContext context) throws ConfigException {
        // Only url is checked here; timeout, version and the paramname#/paramvalue# inputs pass
        // through unchecked.
        if (StringUtils.isBlank(context.getString("url"))) {
            throw new ParameterException("The url input is required.");
        }
    }
}
