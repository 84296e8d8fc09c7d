/*
 * Dispatches on the operationname setting to one of three OAuth steps against the same
 * tenant-specific base address: building the consent address, exchanging a verifier code for
 * tokens, or refreshing them. The two token steps pass their form fields as name-then-value pairs
 * to OAuthHelper.requestToken, together with the token address.
 */
package ObneDor;

import java.net.URI;

/**
 * The OAuth operations under the AzureAD scheme: Azure AD's authorize and token
 * addresses (tenant from AzureTenant, else common) with the site root as the resource. Inputs
 * and connection settings are read alike, as the operation does not connect first.
 */
class AzureAdOAuthAction extends BaseAction {
    @Override
    protected void execute(ClientContext context) throws ConfigException {
        String tenant = StringUtils.defaultIfEmpty(context.getSetting("AzureTenant"), "common");
        String base = "https://login.microsoftonline.com/" + tenant + "/oauth2/";
        URI site = URI.create(StringUtils.defaultString(context.getSetting("url"), ""));
        String resource = site.getScheme() + "://" + site.getRawAuthority();
        String operation = context.getSetting("operationname");

        if (StringUtils.isEqual(operation, "GetOAuthAuthorizationURL")) {
            context.setOutput("URL", base + "authorize?client_id=" + StringUtils.encode(context.getSetting("OAuthClientId"))
                    + "&response_type=code&redirect_uri=" + StringUtils.encode(context.getSetting("CallbackURL"))
                    + "&resource=" + StringUtils.encode(resource)
                    + (StringUtils.isEmpty(context.getSetting("state")) ? "" : "&state=" + StringUtils.encode(context.getSetting("state"))));
        } else if (StringUtils.isEqual(operation, "GetOAuthAccessToken")) {
            OAuthHelper.requestToken(context, base + "token", "grant_type", "authorization_code",
                    "client_id", context.getSetting("OAuthClientId"), "client_secret", context.getSetting("OAuthClientSecret"),
                    "code", context.getSetting("Verifier"), "redirect_uri", context.getSetting("CallbackURL"), "resource", resource);
        } else if (StringUtils.isEqual(operation, "RefreshOAuthAccessToken")) {
            OAuthHelper.requestToken(context, base + "token", "grant_type", "refresh_token",
                    "client_id", context.getSetting("OAuthClientId"), "client_secret", context.getSetting("OAuthClientSecret"),
                    "refresh_token", context.getSetting("OAuthRefreshToken"), "resource", resource);
        } else {
            // Any other operation name fails here, before any address is built or request is made.
            throw new ConfigException("500", "Operation not supported");
        }
    }
}
