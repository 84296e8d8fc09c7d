/*
 * Reads its values through context.getString, so a value on the row being built wins over the
 * input, and leaves the finished address as an output for the caller to commit.
 */
package ObneDor;

/**
 * The OAuth authorization URL action.
 * Builds the address where the user grants the app access (output URL): the site's authorize
 * address with the app's client id, scope, redirect address and state.
 */
class AuthorizationUrlAction extends BaseAction {
    @Override
    protected void execute(ClientContext context) throws ConfigException {
        String url = context.getString("authorize_url") + "?client_id=" + StringUtils.encode(context.getString("OAuthClientId"))
                + "&scope=" + StringUtils.encodeLegacy(context.getString("scope"))
                + "&response_type=code&redirect_uri=" + StringUtils.encode(context.getString("CallbackURL"));
        // The state parameter is appended only when state is given, so an absent state adds no
        // empty parameter.
        if (!StringUtils.isEmpty(context.getString("state"))) {
            url += "&state=" + StringUtils.encode(context.getString("state"));
        }
        context.setOutput("URL", url);
    }
}
