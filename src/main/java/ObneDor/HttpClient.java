/*
 * Performs one blocking HTTP call for an HttpExchange through a single shared java.net.http
 * client. execute first rewrites the address and asks the exchange to encode its body, which may
 * set the request's content type. It then builds and sends the request and copies the status,
 * headers, cookies, body and server certificate names back into the exchange before it checks the
 * status. errorText turns an error body into a short message for the exception. rewrite applies
 * the host-override setting, which is read again on every call.
 */
package ObneDor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URI;
import java.net.http.HttpHeaders;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The provider's HTTP client.
 * Sends an HttpExchange's request and fills in its response. Every address goes through
 * {@link #rewrite}: the setting obnedor.hosts (system property, or environment variable
 * OBNEDOR_HOSTS) holds comma-separated host=base pairs, and a URL whose host is listed is sent to
 * base + its path and query instead.
 */
public class HttpClient {
    /**
     * Shared by all instances. Redirects are never followed, so a 3xx answer reaches the caller
     * unchanged, and a connection attempt waits at most 30 seconds.
     */
    private static final java.net.http.HttpClient CLIENT = java.net.http.HttpClient.newBuilder()
            .followRedirects(java.net.http.HttpClient.Redirect.NEVER)
            .connectTimeout(Duration.ofSeconds(30))
            .build();

    /**
     * Sends the request with the given method and returns the response body. A status of 400 or
     * more throws ConfigException "HTTP protocol error. status" with the server's error text; the
     * exchange still holds the status, headers and body.
     */
    public String execute(HttpExchange exchange, String method) throws ConfigException {
        HttpRequest request = exchange.getRequest();
        // The request is sent to the rewritten address, but error messages still quote the
        // request's own URL.
        String url = rewrite(request.getUrl());
        // This must run before getContentType below, because for a multipart form encodeBody
        // stores the boundary in the request's content type.
        byte[] data = exchange.encodeBody();
        java.net.http.HttpRequest.Builder builder;
        try {
            // URI.create rejects a malformed URL with IllegalArgumentException, which is reported
            // as a ConfigException with code HTTP.
            builder = java.net.http.HttpRequest.newBuilder(URI.create(url));
        } catch (IllegalArgumentException e) {
            throw new ConfigException("HTTP", "Invalid URL: " + request.getUrl());
        }
        // The method name is upper-cased. With no body, noBody sends nothing and no Content-Type
        // is added.
        builder.method(method.toUpperCase(), data == null
                ? java.net.http.HttpRequest.BodyPublishers.noBody()
                : java.net.http.HttpRequest.BodyPublishers.ofByteArray(data));
        // The timeout is in seconds and applies only when positive; otherwise the request has no
        // per-request limit.
        if (request.getTimeout() > 0) {
            builder.timeout(Duration.ofSeconds(request.getTimeout()));
        }
        if (data != null) {
            String type = request.getContentType();
            // A missing or empty content type defaults to form encoding.
            builder.header("Content-Type", type == null || type.isEmpty() ? "application/x-www-form-urlencoded" : type);
        }
        // setHeader replaces earlier values, so a Content-Type among the request headers overrides
        // the one set above.
        for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
            try {
                builder.setHeader(h.getKey(), h.getValue());
            } catch (IllegalArgumentException e) {
                // headers the transport sets itself (Host, Content-Length, ...) are left to it
            }
        }

        HttpResponse<byte[]> response;
        try {
            response = CLIENT.send(builder.build(), HttpResponse.BodyHandlers.ofByteArray());
        } catch (InterruptedException e) {
            // Restores the interrupt flag before reporting, so callers further up can still see
            // the interruption.
            Thread.currentThread().interrupt();
            throw new ConfigException("HTTP", "The request to " + request.getUrl() + " was interrupted.");
        } catch (Exception e) {
            // Any other failure, such as a refused connection or a timeout, is reported with the
            // exception's text.
            throw new ConfigException("HTTP", "Unable to connect to " + request.getUrl() + ": " + e);
        }

        Hashtable<String, String> headers = new Hashtable<String, String>();
        Hashtable<String, String> cookies = new Hashtable<String, String>();
        HttpHeaders responseHeaders = response.headers();
        for (Map.Entry<String, List<String>> h : responseHeaders.map().entrySet()) {
            // Skips HTTP/2 pseudo-headers such as :status.
            if (h.getKey().startsWith(":")) {
                continue;
            }
            // Names are lower-cased so that a lookup such as content-type works whatever case the
            // server used.
            headers.put(h.getKey().toLowerCase(), String.join(", ", h.getValue()));
            if (h.getKey().equalsIgnoreCase("set-cookie")) {
                for (String cookie : h.getValue()) {
                    // Keeps only the name=value part before the first semicolon and drops the
                    // attributes: sid=abc; Path=/ stores sid -> abc. A cookie set twice keeps its
                    // last value, and one with an empty name is skipped.
                    String pair = cookie.split(";", 2)[0];
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        }
        // The body is decoded as UTF-8 whatever charset the response declares.
        String body = new String(response.body(), StandardCharsets.UTF_8);
        exchange.setResponse(response.statusCode(), headers, cookies, body);
        // Present only on TLS connections. The first peer certificate is the server's own, and
        // getName gives its names in RFC 2253 form.
        response.sslSession().ifPresent(s -> {
            try {
                Certificate[] certs = s.getPeerCertificates();
                if (certs.length > 0 && certs[0] instanceof X509Certificate) {
                    X509Certificate cert = (X509Certificate) certs[0];
                    exchange.setSsl(cert.getIssuerX500Principal().getName(), cert.getSubjectX500Principal().getName());
                }
            } catch (Exception e) {
                // no peer certificate
            }
        });

        // The exception code is the status as text, such as 404, and the message adds the detail
        // only when errorText found one.
        if (response.statusCode() >= 400) {
            String detail = errorText(body, headers.get("content-type"));
            throw new ConfigException(String.valueOf(response.statusCode()),
                    "HTTP protocol error. " + response.statusCode() + (detail.isEmpty() ? "" : " " + detail));
        }
        return body;
    }

    /**
     * The server's error: "[code] message" from an OData error body, a plain-text body as is,
     * else nothing.
     */
    private static String errorText(String body, String contentType) {
        try {
            // Any parse failure, including a body that is not JSON, falls through to the
            // plain-text check.
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonObject()) {
                JsonObject root = json.getAsJsonObject();
                // error wins over odata.error when both are present.
                JsonElement error = root.has("error") ? root.get("error") : root.get("odata.error");
                // Handles the OAuth-style shape:
                // {"error":"invalid_grant","error_description":"expired"} gives [invalid_grant]
                // expired.
                if (error != null && error.isJsonPrimitive()) {
                    JsonElement description = root.get("error_description");
                    return "[" + error.getAsString() + "] " + (description == null ? "" : description.getAsString());
                }
                if (error != null && error.isJsonObject()) {
                    JsonObject e = error.getAsJsonObject();
                    JsonElement message = e.get("message");
                    // Handles the OData v2 shape, which wraps the text as message.value:
                    // {"error":{"code":"X","message":{"value":"Bad"}}} gives [X] Bad. A missing
                    // code gives "[] ".
                    if (message != null && message.isJsonObject()) {
                        message = message.getAsJsonObject().get("value");
                    }
                    return "[" + (e.has("code") ? e.get("code").getAsString() : "") + "] "
                            + (message == null ? "" : message.getAsString());
                }
            }
        } catch (Exception e) {
            // not JSON
        }
        // Only a text/plain body is used verbatim, trimmed; an HTML or other body gives an empty
        // detail.
        if (contentType != null && contentType.startsWith("text/plain")) {
            return body.trim();
        }
        return "";
    }

    /**
     * Points a URL whose host the obnedor.hosts setting lists at that setting's base address,
     * keeping its path and query. Other URLs come back unchanged.
     */
    private static String rewrite(String url) {
        // The setting is read on every call, so a changed property applies to the next request.
        // The environment variable is used only when the property is unset or empty.
        String setting = System.getProperty("obnedor.hosts");
        if (setting == null || setting.isEmpty()) {
            setting = System.getenv("OBNEDOR_HOSTS");
        }
        if (setting == null || setting.isEmpty() || url == null) {
            return url;
        }
        URI uri;
        try {
            // A URL that URI.create rejects is returned unchanged, and execute then fails on it.
            uri = URI.create(url);
        } catch (IllegalArgumentException e) {
            return url;
        }
        for (String pair : setting.split(",")) {
            int eq = pair.indexOf('=');
            // Host names match ignoring case, and a URL with no host never matches. A pair with no
            // = or with an empty name is skipped.
            if (eq > 0 && pair.substring(0, eq).trim().equalsIgnoreCase(uri.getHost())) {
                String base = pair.substring(eq + 1).trim();
                // One trailing slash is dropped because the raw path already begins with one.
                if (base.endsWith("/")) {
                    base = base.substring(0, base.length() - 1);
                }
                // The original scheme, port and fragment are discarded: with h=B/ listed, a URL
                // for host h with path /p and query q becomes B/p?q.
                return base + (uri.getRawPath() == null ? "" : uri.getRawPath())
                        + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
            }
        }
        return url;
    }
}
