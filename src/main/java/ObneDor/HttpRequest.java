/*
 * Holds the state of one outgoing request. Only the url is fixed when the object is made; headers,
 * content type, encoding and timeout are set afterwards by whatever builds the request.
 */
package ObneDor;

import java.net.URI;
import java.util.LinkedHashMap;

/**
 * The provider's HTTP request.
 * An HTTP request to send: the address, its headers, the content type and how form fields are
 * encoded (MULTIPARTFORMDATA or plain).
 */
public class HttpRequest {
    private final String url;
    /**
     * Keeps headers in insertion order. getHeaders hands out this live map, so a caller's changes
     * reach the request.
     */
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
    private String contentType;
    /**
     * Starts as "" and setEncoding maps null to "", so getEncoding never returns null.
     */
    private String encoding = "";
    /**
     * Defaults to 0.
     */
    private int timeout;

    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The host named by the address, as given (before any obnedor.hosts rewrite).
     */
    public String getHost() {
        try {
            // URI.getHost returns null when the address has no host part, such as a relative path.
            return URI.create(url).getHost();
        } catch (Exception e) {
            // URI.create throws IllegalArgumentException on bad syntax and NullPointerException on
            // a null url, and both end here as "".
            return "";
        }
    }

    /**
     * Sets a header; a null or empty value removes it.
     */
    public void setHeader(String name, String value) {
        // Because empty values are removed, the map never holds a header with an empty value.
        if (value == null || value.isEmpty()) {
            headers.remove(name);
        } else {
            headers.put(name, value);
        }
    }

    public LinkedHashMap<String, String> getHeaders() {
        return headers;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding == null ? "" : encoding;
    }

    /** Timeout in seconds; 0 waits without limit. */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
