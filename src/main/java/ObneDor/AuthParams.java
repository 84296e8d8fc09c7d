/*
 * The values are filled in two steps. First fromContext reads user, password and version through
 * getString, so a value set on the row being built wins over the input. The caller then sets the
 * content type and body of the request at hand, and AuthHeaders.buildHeader reads them all through
 * the package-private getters.
 */
package ObneDor;

/**
 * The signed-request values.
 * What a signed request's Authorization header is made from: the key id and secret (inputs user
 * and password), the API version, and the content type and body of the request.
 */
class AuthParams {
    private String user;
    private String password;
    private String version;
    private String contentType;
    private String body;

    public static AuthParams fromContext(ClientContext context) throws ConfigException {
        AuthParams p = new AuthParams();
        p.user = context.getString("user");
        p.password = context.getString("password");
        p.version = context.getString("version");
        // Only user and password are required here; content type and body may stay null until
        // buildHeader handles them.
        if (StringUtils.isEmpty(p.user) || StringUtils.isEmpty(p.password)) {
            throw new ParameterException("The user and password inputs are required to sign the request.");
        }
        return p;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setBody(String body) {
        this.body = body;
    }

    String getUser() {
        return user;
    }

    String getPassword() {
        return password;
    }

    String getVersion() {
        return version;
    }

    String getContentType() {
        return contentType;
    }

    String getBody() {
        return body;
    }
}
