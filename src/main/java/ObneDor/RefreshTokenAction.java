/*
 * Runs AccessTokenAction's token request with refresh_token arguments and the OAuthRefreshToken
 * input.
 */
package ObneDor;

/**
 * The OAuth refresh action.
 * Gets a new access token for a refresh token (input OAuthRefreshToken) at the site realm's token
 * address.
 */
class RefreshTokenAction extends AccessTokenAction {
    @Override
    protected void execute(ClientContext context) throws ConfigException {
        requestToken(context, "OAuthRefreshToken", "refresh_token", "refresh_token");
    }
}
