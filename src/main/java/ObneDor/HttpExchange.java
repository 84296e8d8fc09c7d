/*
 * Carries one request's outgoing data and, once HttpClient.execute has run, its response. Callers
 * set a body, or add form fields and files, before calling execute. encodeBody turns this data
 * into bytes and chooses multipart form data only when the request asks for it and something was
 * added. execute then stores the response through setResponse and setSsl, and the getters read it
 * back; close clears only the outgoing side.
 */
package ObneDor;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The provider's HTTP exchange.
 * One request and its response: the body or form fields and files sent, and the status code,
 * headers (names in lower case), cookies, body and server certificate names received.
 */
public class HttpExchange {
    private final HttpRequest request;
    private String body;
    /**
     * Insertion-ordered, so parts go out in the order they were added; adding a name again
     * replaces its value but keeps its first position.
     */
    private final LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    /**
     * The status stays 0 and the response fields stay empty until a response is stored.
     */
    private int statusCode;
    private Hashtable<String, String> headers = new Hashtable<String, String>();
    private Hashtable<String, String> cookies = new Hashtable<String, String>();
    private String responseBody = "";
    private String sslIssuer = "";
    private String sslSubject = "";

    public HttpExchange(HttpRequest request) {
        this.request = request;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void addField(String name, String value) {
        fields.put(name, value);
    }

    public void addFile(String name, byte[] content) {
        files.put(name, content);
    }

    /**
     * The bytes to send: a multipart form of the fields and files when the request's encoding is
     * MULTIPARTFORMDATA and there are any, else the body (a body file://path sends that file's
     * contents); null when there is nothing to send.
     */
    byte[] encodeBody() throws ConfigException {
        if ("MULTIPARTFORMDATA".equals(request.getEncoding()) && (!fields.isEmpty() || !files.isEmpty())) {
            // The hex of System.nanoTime makes the boundary differ from one call to the next.
            String boundary = "----ObneDor" + Long.toHexString(System.nanoTime());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                writePart(out, boundary, "name=\"" + e.getKey() + "\"", e.getValue().getBytes(StandardCharsets.UTF_8));
            }
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                // A file part uses its entry name as the file name too and carries no per-part
                // Content-Type.
                writePart(out, boundary, "name=\"" + e.getKey() + "\"; filename=\"" + e.getKey() + "\"", e.getValue());
            }
            // The closing delimiter ends with two extra dashes, which ends the form.
            out.writeBytes(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            // Overwrites any content type set earlier, because only this boundary matches the
            // bytes returned.
            request.setContentType("multipart/form-data; boundary=" + boundary);
            return out.toByteArray();
        }
        if (body != null && body.startsWith("file://")) {
            try {
                return Files.readAllBytes(Path.of(body.substring("file://".length())));
            } catch (Exception e) {
                // Any read failure, such as a missing file, becomes the same ParameterException,
                // and the cause is not kept.
                throw new ParameterException("Unable to open the file.");
            }
        }
        // MULTIPARTFORMDATA with no fields or files also ends here and sends the body as UTF-8.
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    private static void writePart(ByteArrayOutputStream out, String boundary, String disposition, byte[] content) {
        // Each part is a boundary line, a Content-Disposition line, a blank line, the content,
        // then CRLF.
        out.writeBytes(("--" + boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        out.writeBytes(content);
        out.writeBytes("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    void setResponse(int statusCode, Hashtable<String, String> headers, Hashtable<String, String> cookies, String body) {
        this.statusCode = statusCode;
        // The tables are kept as given, not copied, and getHeaders and getCookies return these
        // same objects.
        this.headers = headers;
        this.cookies = cookies;
        this.responseBody = body;
    }

    void setSsl(String issuer, String subject) {
        sslIssuer = issuer;
        sslSubject = subject;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** Response headers by lower-case name; repeated headers are joined with ", ". */
    public Hashtable getHeaders() {
        return headers;
    }

    /** Cookies that the response set, by name. */
    public Hashtable getCookies() {
        return cookies;
    }

    /** The response body, also kept when the server answered with an error status. */
    public String getResponseBody() {
        return responseBody;
    }

    public String getSslIssuer() {
        return sslIssuer;
    }

    public String getSslSubject() {
        return sslSubject;
    }

    /** Drops what was to be sent. */
    public void close() {
        // Leaves the response data in place; a later encodeBody returns null unless new data is
        // added.
        body = null;
        fields.clear();
        files.clear();
    }
}
