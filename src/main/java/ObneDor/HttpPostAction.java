/*
 * Implements an HTTP operation that sends a body with POST, PUT or PATCH and publishes the
 * response as context outputs. validate checks the method and formencoding inputs, lets HttpHelper
 * prepare the context, then calls run. execute resolves the method, builds request parameters and
 * an HttpExchange, and assembles the body from postdata or putdata, or else from paired paramname
 * and paramvalue inputs. For API versions 1.0 and 2.0 it adds an Authorization header, then sends
 * the request with at most one retry. Status, SSL details, headers, cookies and content are then
 * copied back to the context.
 */
package ObneDor;

import java.io.FileInputStream;
import java.util.Hashtable;

public class HttpPostAction extends BaseAction implements Operation {

    public HttpPostAction() {
    }

    /**
     * Concatenates the shared HttpHelper description fragments with this action's own input
     * declarations: the header:name# and header:value# pairs, plus url, postdata, contenttype,
     * formencoding and method.
     */
    @Override public String describe() {
        return "" +
        "<rsb:info desc='Post data to a URL using the HTTP post method.'>" +
            HttpHelper.DESC_HEAD +
                HttpHelper.DESC_BASE +
                    HttpHelper.DESC_SUFFIX +
                        "<input name=header:name#            desc='The name for each custom header to pass with the request.' />" +
                        "<input name=header:value#           desc='The value for each custom header to pass with the request.' />" +
                    HttpHelper.DESC_TAIL +
                "<input name=url                 desc='The destination URL. It is required. Default is empty'/>" +
                "<input name=postdata            desc='Data to include in the post. Use file:// followed by a file path to post the contents of a file. Default is empty' />" +
                "<input name=contenttype         desc='The content type for the post. Default is application/x-www-form-urlencoded' />" +
                "<input name=formencoding        desc='When encoding paramname# and paramvalue#, the format to use. Valid values are URLENCODED and FORMDATA. Default is URLENCODED' />" +
                "<input name=method              desc='The HTTP Method. Valid values are POST,PUT, and PATCH. Default is POST' />" +
            "</rsb:info>";
    }

    @Override protected void execute(ClientContext context) throws ConfigException {

        // An explicit method wins; when it is blank, a non-blank putdata input selects PUT and
        // anything else defaults to POST, so supplying only putdata is enough to send a PUT.
        String method = context.getString("method");
        if (StringUtils.isBlank(method)) {
            if (!StringUtils.isBlank(context.getString("putdata"))) {
                method = "PUT";
            }
            else {
                method = "POST";
            }
        }

        if (StringUtils.equalsIgnoreCase(method, "POST")) {
            if (StringUtils.isDebugEnabled()) {
                StringUtils.configure(context, null);

            } 
        }

        this.context = context;       

        // Create parameters
        RequestParams params = HttpHelper.createParams(context);
        // Retry eligibility is fixed once from the parameters; the catch block below combines it
        // with HttpHelper.isRetryable on the exchange.
        boolean canRetry = HttpHelper.isSecure(params);

        HttpRequest request = HttpHelper.createRequest(context, params);

        // Create the exchange
        HttpExchange exchange = new HttpExchange(request);
        // postdata takes priority and putdata is read only when postdata is blank, so both inputs
        // feed the same body logic whichever method was chosen.
        String postData = context.getString("postdata");

        if (StringUtils.isBlank(postData)) {
            postData = context.getString("putdata"); 
        }

        String contentType = context.getString("contenttype");
        String apiVersion = context.getString("version");

        // Accumulates the request body; it stays empty when there is neither static data nor any
        // paramname input, and an empty buffer means no body is set on the exchange.
        StringBuffer writer = new StringBuffer();

        if (StringUtils.isBlank(postData)) {
            // Parameter pairs are used only when no static data was given; with neither, the
            // request is sent without a body.
            if (context.getCount("paramname") > 0) {
                int paramCount = context.getCount("paramname");

                // Names and values are matched by index, so the counts must be equal; for example
                // two names with one value fail before anything is written.
                if (paramCount != context.getCount("paramvalue")) {
                    throw new ParameterException("Mismatch between the paramname and paramvalue parameters.");
                }

                // Only FORMDATA switches to multipart; a blank value or URLENCODED falls through
                // to URL encoding, matching the values validate accepts.
                boolean formData = (StringUtils.isEqual(context.getString("formencoding"), "FORMDATA"));

                if (formData) {
                    request.setEncoding("MULTIPARTFORMDATA");
                }
                
                for (int i=0; i<paramCount; i++) {

                    String name = context.getStringAt("paramname", i);
                    String value = context.getStringAt("paramvalue", i);
                        
                    if (formData) {
                        if (value.startsWith("file:///")) {
                            try {
                                exchange.addFile(name, StringUtils.readStream(new FileInputStream(value.substring("file:///".length()))));                                   
                            }
                            catch (Exception ex) {
                                // Any failure opening or reading the file becomes the same
                                // ParameterException, and the underlying cause is not passed on.
                                throw new ParameterException("Unable to open the file.");
                            }
                            
                        }
                        else {
                            exchange.addField(name, value);
                        }
                    }
                    else { // URLEncoding
                        
                        // File references are rejected in URL-encoded mode because only the
                        // multipart path reads file content.
                        if (value.startsWith("file:///")) {
                            throw new ParameterException("file:///filename is only supported for " +
                                                         "FORMDATA formencoding (URLENCODED,FORMDATA).");
                        }

                        // Pairs are joined with & to give name1=value1&name2=value2; each value is
                        // encoded and each name is appended as given.
                        if (i > 0) {
                            writer.append("&");
                        }
                        
                        writer.append(name);
                        writer.append("=");
                        
                        // API version 1.0 uses the legacy encoding.
                        if (!StringUtils.isBlank(apiVersion) && apiVersion.equals("1.0")) {
                            // Version 1.0 takes the legacy encoding; any other or blank version
                            // uses StringUtils.encode.
                            writer.append(StringUtils.encodeLegacy(value));
                        }
                        else {
                            writer.append(StringUtils.encode(value));
                        }
                    }
                } // end for
            }
        }
        else { // have static postData

            if (postData.startsWith("file://")) {
                if (StringUtils.isBlank(contentType)) {
                    contentType = guessContentType(postData.substring("file://".length()));
                }

                writer.append(postData);
            }
            else {
                
                // Without an explicit content type, POST defaults to form URL encoding and PUT or
                // PATCH to text/html.
                if (StringUtils.isBlank(contentType)) { 
                    if (StringUtils.equalsIgnoreCase(method, "POST")) {
                         contentType = "application/x-www-form-urlencoded";
                    }
                    else {
                         contentType = "text/html";
                    }
                }
                
                // Only the form URL encoded content type has the whole postdata string encoded,
                // with the legacy encoding for version 1.0; the comparison is exact, so any other
                // spelling of the type sends the text unchanged.
                if (contentType.equals("application/x-www-form-urlencoded")) {
                    // API version 1.0 uses the legacy encoding.
                    if (!StringUtils.isBlank(apiVersion) && apiVersion.equals("1.0")) {
                        writer.append(StringUtils.encodeLegacy(postData));
                    }
                    else {
                        writer.append(StringUtils.encode(postData));
                    }
                }
                else {
                    writer.append(postData);
                }
            }
        } // end else

        // An empty buffer leaves the exchange body unset rather than setting an empty string.
        if (writer.length() > 0) {
            exchange.setBody(writer.toString());
        }

        // For versions 1.0 and 2.0 the header is built from context credentials, the resolved
        // content type, the body when one exists, the method and the request host, so it has to
        // come after the body is final.
        if (!StringUtils.isBlank(apiVersion) && (apiVersion.equals("1.0") || apiVersion.equals("2.0"))) {
           AuthParams authParams = AuthParams.fromContext(context);
           authParams.setContentType(contentType);

           if (writer.length() > 0) {
               authParams.setBody(exchange.getBody());
           }

           String credentials = AuthHeaders.buildHeader(authParams, method, request.getHost());
           request.setHeader("Authorization", credentials);
        }

        // No default is applied on the paramname path, so there this carries whatever contenttype
        // input was given, possibly blank.
        request.setContentType(contentType);

        String body = "";

        // A retry is made only when the parameters allowed it and HttpHelper.isRetryable approves
        // the exchange; otherwise, or if the retry also fails, the ConfigException propagates, and
        // the exchange is closed in every case.
        try {
           body = new HttpClient().execute(exchange, method);
        }
        catch (ConfigException ex) {  
            if(!(canRetry && HttpHelper.isRetryable(exchange))) {
                throw ex;
            }      
            body = new HttpClient().execute(exchange, method);
        }
        finally {
            exchange.close();
        }

        // The response body is published twice: normalized under rss:guid and raw under content.
        context.setOutput("statuscode", exchange.getStatusCode());
        context.setOutput("rss:guid", HttpHelper.normalize(body));

        // Issuer and subject are output only together; if either is empty, neither is written.
        if (!exchange.getSslIssuer().equals("") &&
             !exchange.getSslSubject().equals("")) {
            context.setOutput("ssl:issuer", exchange.getSslIssuer());
            context.setOutput("ssl:subject", exchange.getSslSubject());
        }        

        Hashtable headers = exchange.getHeaders();
        Hashtable cookies = exchange.getCookies();

        HttpHelper.copyHeaders(context, headers);
        HttpHelper.copyCookies(context, cookies);

        context.setOutput("content", body);
        // The result entry is labelled with the method and the url input, for example PUT to the
        // given url, and carries the raw response body.
        context.addResult(method + " to " + context.getString("url"), body);
    }

    /**
     * Maps the base name's extension to a MIME type; a path ending in report.json gives
     * application/json, and an unknown or missing extension falls back to
     * application/octet-stream.
     */
    private static String guessContentType(String url) {
        String ext = StringUtils.extensionOf(StringUtils.defaultString(StringUtils.baseName(url), ""));

        if (ext.equals(".txt")) {
            return "text/plain";
        }
        else if (ext.equals(".xml")) {
            return "application/xml";
        }
        else if (ext.equals(".jpg") || ext.equals(".jpeg")) {
            return "image/jpeg";
        }
        else if (ext.equals(".png")) {
            return "image/png";
        }
        else if (ext.equals(".json")) {
            return "application/json";
        }

        return "application/octet-stream";
    }

    /**
     * Method and formencoding are checked first, and blank values pass because execute supplies
     * defaults; only after both checks does HttpHelper.prepare run, followed by run.
     */
    @Override public void validate(ClientContext context) throws ConfigException {
        if (!StringUtils.isBlank(context.getString("method")) && 
            !StringUtils.isEqual(context.getString("method"), "PUT") &&
            !StringUtils.isEqual(context.getString("method"), "PATCH") &&
            !StringUtils.isEqual(context.getString("method"), "POST")) {
            throw new ParameterException("method should be set to one of these values: PUT, PATCH, POST");
        }

        if (!StringUtils.isBlank(context.getString("formencoding")) && 
            !StringUtils.isEqual(context.getString("formencoding"), "URLENCODED") &&
            !StringUtils.isEqual(context.getString("formencoding"), "FORMDATA")) {
            throw new ParameterException("formencoding should be set to one of these values: URLENCODED, FORMDATA");
        }

        HttpHelper.prepare(context);
        this.run(context);
    }
}
