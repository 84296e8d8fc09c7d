package ObneDor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The OAuth helper.
 * OAuth for the SharePoint site: copies a connection's OAuth settings into the request
 * parameters, and runs the token requests of the OAuth actions.
 */
class OAuthHelper {
    private static final String[] SETTINGS = {"OAuthClientId", "OAuthClientSecret", "CallbackURL",
        "OAuthAccessToken", "OAuthRefreshToken"};

    /**
     * Copies the OAuth connection settings that are set; with an access token, requests send it as
     * "Authorization: Bearer". Non-null addresses replace the authorization and token addresses.
     */
    public static void configure(ConnectionInfo settings, RequestParams params, String authorizeUrl,
            String accessTokenUrl) throws ConfigException {
        for (String name : SETTINGS) {
            String value = settings.getProperty(name);
            if (!StringUtils.isEmpty(value)) {
                params.set(name, value);
            }
        }
        if (!StringUtils.isEmpty(settings.getProperty("OAuthAccessToken"))) {
            params.set("authentication", "Bearer");
        }
        if (authorizeUrl != null) {
            params.set("authorize_url", authorizeUrl);
        }
        if (accessTokenUrl != null) {
            params.set("access_token_url", accessTokenUrl);
        }
    }

    /**
     * Posts a token request (form name/value pairs) and sets the outputs OAuthAccessToken,
     * OAuthRefreshToken and ExpiresIn from the JSON answer.
     */
    static void requestToken(ClientContext context, String tokenUrl, String... form) throws ConfigException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            if (!StringUtils.isEmpty(form[i + 1])) {
                body.append(body.length() > 0 ? "&" : "").append(form[i]).append('=').append(StringUtils.encode(form[i + 1]));
            }
        }
        HttpExchange exchange = new HttpExchange(new HttpRequest(tokenUrl));
        exchange.getRequest().setContentType("application/x-www-form-urlencoded");
        exchange.setBody(body.toString());
        JsonObject json;
        try {
            json = JsonParser.parseString(new HttpClient().execute(exchange, "POST")).getAsJsonObject();
        } catch (ConfigException e) {
            throw new ConfigException("OAuth", "Unable to get the OAuth access token: " + e.getMessage());
        } catch (Exception e) {
            throw new ConfigException("OAuth", "The OAuth token service gave no token.");
        }
        if (!json.has("access_token")) {
            throw new ConfigException("OAuth", "The OAuth token service gave no token.");
        }
        context.setOutput("OAuthAccessToken", json.get("access_token").getAsString());
        context.setOutput("OAuthRefreshToken", text(json.get("refresh_token")));
        context.setOutput("ExpiresIn", text(json.get("expires_in")));
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The SharePoint principal for a site: "resource_identifier/host@realm". */
    static String resource(ClientContext context) throws ConfigException {
        return context.getString("resource_identifier") + "/" + java.net.URI.create(context.getString("site_url")).getRawAuthority()
                + "@" + context.getString("realm");
    }
}
