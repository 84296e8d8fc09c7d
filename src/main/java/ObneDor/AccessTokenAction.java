/*
 * Runs the token exchange, sending the context's Verifier value as an authorization_code grant.
 */
package ObneDor;

/**
 * The OAuth access token action.
 * Exchanges the verifier (the authorization code the user got) for an access token and a refresh
 * token at the site realm's token address.
 */
class AccessTokenAction extends BaseAction {
    @Override
    protected void execute(ClientContext context) throws ConfigException {
        requestToken(context, "Verifier", "authorization_code", "code");
    }

    /** Posts the grant with the input's value as the form field. */
    protected void requestToken(ClientContext context, String input, String grantType, String field) throws ConfigException {
        // Example: client id app and realm r give client_id app@r. The token address, client
        // secret, callback and resource all come from the same context. input names the context
        // key whose value goes out under field.
        OAuthHelper.requestToken(context, context.getString("access_token_url"),
                "grant_type", grantType,
                "client_id", context.getString("OAuthClientId") + "@" + context.getString("realm"),
                "client_secret", context.getString("OAuthClientSecret"),
                field, context.getString(input),
                "redirect_uri", context.getString("CallbackURL"),
                "resource", OAuthHelper.resource(context));
    }
}
