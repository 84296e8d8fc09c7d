/*
 * Tests sign-in paths end to end against a local test server: cookie sign-in with its persisted
 * cookie and expiry, the OAuth URL, token and refresh operations under both the site and the
 * AzureAD scheme, and HttpPostAction's posting, input checks and retry. Inputs go in as name,
 * value pairs on a fresh ClientContext through ActionsSiteTest.run or the local post helper, and
 * outputs are read from the context's first row. The obnedor.hosts system property sends named
 * hosts to local ports; the last test adds an entry to it and puts the old value back in finally.
 */
package ObneDor;

import static ObneDor.ActionsSiteTest.SITE;
import static ObneDor.ActionsSiteTest.run;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Sign-in, the cookie, OAuth URL and tokens, and the HTTP post against the stand-in; the
 * token address is pointed at it by obnedor.hosts.
 */
class ActionsSignInTest {
    @Test
    void signInGivesAndPersistsTheCookie() throws Exception {
        // The connection has no credentials here; the user and password come in as action inputs,
        // and the returned cookie must hold both a FedAuth pair and an rtFa pair.
        ClientContext ctx = run(ActionsSiteTest.connection(null, null), new MsProjectCookieAuthenticator(),
                "user", "user@contoso.test", "password", "secret");
        assertTrue(ctx.getRows().get(0).get("cookie").matches("FedAuth=\\w+;rtFa=\\w+"));

        ConnectionInfo conn = ActionsSiteTest.connection("user@contoso.test", "secret");
        // Connecting with credentials on the connection stores the cookie and its expiry in
        // _persist_ properties. The expiry is in minutes since the epoch, which is why
        // currentTimeMillis is divided by 60000.
        SharePointConnector.connect(new RequestParams(), conn);
        assertTrue(conn.getProperty("_persist_authcookie").startsWith("FedAuth="));
        long minutes = Long.parseLong(conn.getProperty("_persist_expires")) - System.currentTimeMillis() / 60000;
        // The expiry must lie more than 1400 and at most 1440 minutes ahead, accepting a one-day
        // lifetime measured with some delay.
        assertTrue(minutes > 1400 && minutes <= 1440, "" + minutes);
        conn.setProperty("_persist_expires", "" + (System.currentTimeMillis() / 60000 - 1)); // expired: a new cookie, a new expiry
        SharePointConnector.connect(new RequestParams(), conn);
        assertTrue(Long.parseLong(conn.getProperty("_persist_expires")) - System.currentTimeMillis() / 60000 > 1400);

        // A wrong password comes back as a ConfigException that carries the refusal text. A user
        // with neither a password nor an authcookie is refused with a fixed message.
        ConfigException e = assertThrows(ConfigException.class, () -> SharePointConnector.connect(new RequestParams(),
                ActionsSiteTest.connection("user@contoso.test", "wrong")));
        assertTrue(e.getMessage().contains("invalid username or password"), e.getMessage());
        e = assertThrows(ConfigException.class, () -> run(ActionsSiteTest.connection(null, null),
                new MsProjectCookieAuthenticator(), "user", "user@contoso.test"));
        assertEquals("Please specify either the user and password or the authcookie to authenticate to MSProject.", e.getMessage());
    }

    @Test
    void oauthUrlThenTokensThenRefresh() throws Exception {
        ConnectionInfo conn = ActionsSiteTest.connection(null, null);
        conn.setProperty("OAuthClientId", "app-1");
        conn.setProperty("OAuthClientSecret", "s3cret");
        conn.setProperty("CallbackURL", "http://localhost:33333/cb");
        // Client id, secret and callback are enough to build the authorization URL without user
        // credentials; it must start at the site's authorize page, with client_id app-1 and scopes
        // joined by an encoded space.
        String url = run(conn, new MspOperation(), "operationname", "GetOAuthAuthorizationURL").getRows().get(0).get("URL");
        assertTrue(url.startsWith(SITE + "/_layouts/15/OAuthAuthorize.aspx?client_id=app-1&scope=ProjectAdmin.Manage%20"), url);
        // another site is asked for its own realm: this one (the object store) gives none
        conn.setProperty("Url", "http://127.0.0.1:" + System.getenv().getOrDefault("STUB_STORE_PORT", "9400") + "/sites/other");
        // Pointing Url at a site that returns no realm makes this step fail with the realm
        // message; Url is then set back to SITE for the steps that follow.
        ConfigException other = assertThrows(ConfigException.class, () -> run(conn, new MspOperation(), "operationname", "GetOAuthAuthorizationURL"));
        assertTrue(other.getMessage().startsWith("Realm and ClientID information could not be obtained."), other.getMessage());
        conn.setProperty("Url", SITE);

        // the user's consent: the site redirects to the callback with the code
        HttpExchange consent = new HttpExchange(new HttpRequest(url));
        new HttpClient().execute(consent, "GET");
        // The response's location header is the redirect, and the greedy .* keeps only the text
        // after its last code=.
        String code = consent.getHeaders().get("location").toString().replaceAll(".*code=", "");

        // The code becomes the Verifier input. The token row must give ExpiresIn 3599, and a
        // refresh must yield a different access token.
        RequestParams tokens = run(conn, new MspOperation(), "operationname", "GetOAuthAccessToken", "Verifier", code).getRows().get(0);
        assertEquals("3599", tokens.get("ExpiresIn"));
        RequestParams refreshed = run(conn, new MspOperation(), "operationname", "RefreshOAuthAccessToken",
                "OAuthRefreshToken", tokens.get("OAuthRefreshToken")).getRows().get(0);
        assertNotEquals(tokens.get("OAuthAccessToken"), refreshed.get("OAuthAccessToken"));

        // With AuthScheme AzureAD, the URL starts at the public sign-in service instead of the
        // site, and a refresh with the earlier refresh token still answers with ExpiresIn 3599.
        conn.setProperty("AuthScheme", "AzureAD");
        assertTrue(run(conn, new MspOperation(), "operationname", "GetOAuthAuthorizationURL").getRows().get(0).get("URL")
                .startsWith("https://login.microsoftonline.com/common/oauth2/authorize?client_id=app-1&"));
        assertEquals("3599", run(conn, new MspOperation(), "operationname", "RefreshOAuthAccessToken",
                "OAuthRefreshToken", tokens.get("OAuthRefreshToken")).getRows().get(0).get("ExpiresIn"));
        // Clearing AuthScheme makes the remaining checks run against the site again.
        conn.setProperty("AuthScheme", null);

        // Reusing the code from the first exchange is refused with invalid_grant, and token
        // revocation fails with Operation not supported.
        ConfigException e = assertThrows(ConfigException.class,
                () -> run(conn, new MspOperation(), "operationname", "GetOAuthAccessToken", "Verifier", code));
        assertTrue(e.getMessage().contains("invalid_grant"), e.getMessage());
        e = assertThrows(ConfigException.class, () -> run(conn, new MspOperation(), "operationname", "RevokeOAuthToken"));
        assertEquals("Operation not supported", e.getMessage());
    }

    @Test
    void httpPostGivesStatusContentHeadersAndCookies() throws Exception {
        java.nio.file.Path envelope = java.nio.file.Files.writeString(java.nio.file.Files.createTempFile("sts", ".xml"),
                "<Envelope><o:Username>user@contoso.test</o:Username><o:Password>secret</o:Password></Envelope>");
        ClientContext sts = post("url", "https://login.microsoftonline.com/extSTS.srf", "postdata", "file://" + envelope);
        // The token is cut from the t= text of the BinarySecurityToken element; (?s) lets .* match
        // across line breaks.
        String token = sts.getRows().get(0).get("content").replaceAll("(?s).*<wsse:BinarySecurityToken[^>]*>t=(\\w+)<.*", "$1");
        assertTrue(token.matches("\\w+"), token);
        // The repeated paramname# and paramvalue# inputs are paired in order into the form fields
        // wa and t, as the mismatch case below shows; header:name# and header:value# add an X-Test
        // request header.
        ClientContext ctx = post("paramname#", "wa", "paramname#", "t", "paramvalue#", "wsignin1.0", "paramvalue#", token,
                "url", SITE.replace("/sites/pwa", "") + "/_forms/default.aspx", "header:name#", "X-Test", "header:value#", "1");
        // Results come back in the first row as statuscode, content, header: fields with
        // lowercased names, and cookie: fields.
        RequestParams out = ctx.getRows().get(0);
        assertEquals("200", out.get("statuscode"));
        assertTrue(out.get("content").contains("Signed in."));
        assertTrue(out.get("header:content-type").startsWith("text/html"));
        assertNotNull(out.get("cookie:FedAuth"));

        // Each bad input set is paired with the text at the same index, and gets url=SITE added,
        // so that only the bad input makes validate throw.
        String[][] bad = {{"paramname#", "a", "paramname#", "b", "paramvalue#", "1"}, {"method", "GET"}, {"formencoding", "JSON"}};
        String[] texts = {"Mismatch between the paramname and paramvalue parameters.",
            "method should be set to one of these values: PUT, PATCH, POST",
            "formencoding should be set to one of these values: URLENCODED, FORMDATA"};
        for (int i = 0; i < bad.length; i++) {
            // copyOf pads the array with two nulls, which become the url name and value.
            String[] in = java.util.Arrays.copyOf(bad[i], bad[i].length + 2);
            in[in.length - 2] = "url";
            in[in.length - 1] = SITE;
            ParameterException e = assertThrows(ParameterException.class, () -> post(in));
            assertEquals(texts[i], e.getMessage());
        }

        // a secure post that the server asks to try again later is sent again
        com.sun.net.httpserver.HttpServer busy = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array lets the handler lambda count its calls. The first answer is 503 and
        // later ones are 200, and the body names the try, so try 2 proves there was exactly one
        // retry.
        int[] calls = {0};
        busy.createContext("/", x -> {
            byte[] b = ("try " + ++calls[0]).getBytes();
            x.sendResponseHeaders(calls[0] == 1 ? 503 : 200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        busy.start();
        String hosts = System.getProperty("obnedor.hosts");
        // Adding busy.test to obnedor.hosts maps the https address used below onto the local
        // plain-http server on the port the system picked.
        System.setProperty("obnedor.hosts", hosts + ",busy.test=http://127.0.0.1:" + busy.getAddress().getPort());
        try {
            RequestParams again = post("url", "https://busy.test/post", "postdata", "x").getRows().get(0);
            assertEquals("200", again.get("statuscode"));
            assertEquals("try 2", again.get("content"));
        } finally {
            System.setProperty("obnedor.hosts", hosts);
            busy.stop(0);
        }
    }

    private static ClientContext post(String... inputs) throws Exception {
        // The context has no connection, because HttpPostAction needs only its inputs; validate
        // alone performs the post, as the outputs read afterwards show. The inputs must come in
        // name, value pairs, since an odd count fails with ArrayIndexOutOfBoundsException.
        ClientContext ctx = new ClientContext(null);
        for (int i = 0; i < inputs.length; i += 2) ctx.getParams().set(inputs[i], inputs[i + 1]);
        new HttpPostAction().validate(ctx);
        return ctx;
    }
}
