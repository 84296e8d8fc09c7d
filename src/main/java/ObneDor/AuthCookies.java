/*
 * Turns a user name and password into the site's sign-in cookie with two HTTP posts. getCookie
 * builds a WS-Trust issue request holding the credentials and the site root, and posts it to the
 * token service. It pulls the binary security token out of the answer and posts that token to the
 * site's sign-in form. The FedAuth and rtFa cookies the form sets make the result. The other two
 * entry points only choose the token service address.
 */
package ObneDor;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The sign-in helper (also called AuthCookieProvider).
 * Signs a user in to a SharePoint Online site and gives the authentication cookie
 * "FedAuth=...;rtFa=...". The user and password go to the security token service (by default
 * https://login.microsoftonline.com/extSTS.srf) in a WS-Trust request for the site; the token it
 * issues is posted to the site's /_forms/default.aspx?wa=wsignin1.0, which sets the cookies.
 */
class AuthCookies {
    static final String DEFAULT_STS_URL = "https://login.microsoftonline.com/extSTS.srf";

    /**
     * DOTALL lets the token text span lines; the lazy group stops at the first closing tag.
     */
    private static final Pattern TOKEN = Pattern.compile("<wsse:BinarySecurityToken[^>]*>(.*?)</wsse:BinarySecurityToken>", Pattern.DOTALL);
    /**
     * Captures the fault text the token service gives when it refuses the request.
     */
    private static final Pattern FAULT = Pattern.compile("<psf:text>(.*?)</psf:text>", Pattern.DOTALL);

    public static String getAuthCookie(String user, String password, String url, RequestParams params) throws ConfigException {
        // An empty token service address makes getCookie use DEFAULT_STS_URL.
        return getCookie(user, password, url, "", params);
    }

    /**
     * Signs in through the single sign-on domain's token service: the domain's address when it is
     * one, else its AD FS user-name endpoint.
     */
    public static String getSsoAuthCookie(String user, String password, String url, String domain, boolean useSso,
            RequestParams params, Object context) throws ConfigException {
        String stsUrl = "";
        // Without single sign-on, or without a domain, stsUrl stays empty and the default service
        // is used.
        if (useSso && !StringUtils.isEmpty(domain)) {
            // A domain that already starts with http is used as the address; a bare host gets the
            // https scheme and the user-name endpoint path.
            stsUrl = StringUtils.startsWith(domain, "http", true) ? domain
                    : "https://" + domain + "/adfs/services/trust/2005/usernamemixed";
        }
        return getCookie(user, password, url, stsUrl, params);
    }

    /**
     * @param stsUrl the token service's address, or "" for the default one
     * @return the cookie text "FedAuth=...;rtFa=..."
     */
    public static String getCookie(String user, String password, String url, String stsUrl, RequestParams params)
            throws ConfigException {
        if (StringUtils.isEmpty(stsUrl)) {
            stsUrl = DEFAULT_STS_URL;
        }
        URI site = URI.create(url);
        String siteRoot = site.getScheme() + "://" + site.getRawAuthority();

        HttpExchange sts = new HttpExchange(new HttpRequest(stsUrl));
        sts.getRequest().setContentType("application/soap+xml; charset=utf-8");
        sts.setBody(tokenRequest(user, password, stsUrl, siteRoot + "/"));
        String answer;
        // An error status can still carry a fault body; the exception is rethrown only when there
        // is no body to read.
        try {
            answer = new HttpClient().execute(sts, "POST");
        } catch (ConfigException e) {
            answer = sts.getResponseBody();
            if (StringUtils.isEmpty(answer)) {
                throw e;
            }
        }
        Matcher fault = FAULT.matcher(answer);
        Matcher token = TOKEN.matcher(answer);
        // Without a token, the unescaped fault text becomes the error message, or a generic
        // message naming the service when there is none.
        if (!token.find()) {
            throw new ConfigException("MSProject", fault.find() ? unescape(fault.group(1))
                    : "Unable to get a security token from " + stsUrl + ".");
        }

        HttpExchange signIn = new HttpExchange(new HttpRequest(siteRoot + "/_forms/default.aspx?wa=wsignin1.0"));
        signIn.getRequest().setContentType("application/x-www-form-urlencoded");
        // The token sits XML-escaped in the answer, so it is unescaped before being posted as the
        // form body.
        signIn.setBody(unescape(token.group(1)));
        new HttpClient().execute(signIn, "POST");
        Object fedAuth = signIn.getCookies().get("FedAuth");
        Object rtFa = signIn.getCookies().get("rtFa");
        // FedAuth is required; rtFa is added only when the site set it.
        if (fedAuth == null) {
            throw new ConfigException("MSProject", "The site " + siteRoot + " did not return an authentication cookie.");
        }
        return "FedAuth=" + fedAuth + (rtFa == null ? "" : ";rtFa=" + rtFa);
    }

    private static String tokenRequest(String user, String password, String stsUrl, String site) {
        return "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\">"
                + "<s:Header><a:Action s:mustUnderstand=\"1\">http://schemas.xmlsoap.org/ws/2005/02/trust/RST/Issue</a:Action>"
                + "<a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo>"
                + "<a:To s:mustUnderstand=\"1\">" + escape(stsUrl) + "</a:To>"
                + "<o:Security s:mustUnderstand=\"1\" xmlns:o=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">"
                + "<o:UsernameToken><o:Username>" + escape(user) + "</o:Username><o:Password>" + escape(password)
                + "</o:Password></o:UsernameToken></o:Security></s:Header>"
                + "<s:Body><t:RequestSecurityToken xmlns:t=\"http://schemas.xmlsoap.org/ws/2005/02/trust\">"
                + "<wsp:AppliesTo xmlns:wsp=\"http://schemas.xmlsoap.org/ws/2004/09/policy\"><a:EndpointReference><a:Address>"
                + escape(site) + "</a:Address></a:EndpointReference></wsp:AppliesTo>"
                + "<t:KeyType>http://schemas.xmlsoap.org/ws/2005/05/identity/NoProofKey</t:KeyType>"
                + "<t:RequestType>http://schemas.xmlsoap.org/ws/2005/02/trust/Issue</t:RequestType>"
                + "<t:TokenType>urn:oasis:names:tc:SAML:1.0:assertion</t:TokenType>"
                + "</t:RequestSecurityToken></s:Body></s:Envelope>";
    }

    private static String escape(String s) {
        // & is replaced first, so the entities added after it are not escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String unescape(String s) {
        // &amp; is decoded last, so &amp;lt; becomes &lt;, not <.
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}
