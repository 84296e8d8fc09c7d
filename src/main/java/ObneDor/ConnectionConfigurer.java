/*
 * Copies client settings and a stored connection object into the service client and the context's
 * request parameters. The OData version and format are applied first when they are non-blank. If a
 * connection object exists, its OAuth tokens, its auth cookie (or, failing that, its persisted
 * cookies) and a persisted SAP logon token become request parameters.
 */
package ObneDor;

public class ConnectionConfigurer
{

    protected ServiceClient serviceClient;

    protected void applyConnection(ClientContext context) throws ConfigException
    {
        if (!StringUtils.isBlank(context.getSetting("odataversion")))
            serviceClient.setOdataVersion(context.getSetting("odataversion"));

        if (!StringUtils.isBlank(context.getSetting("format")))
        {
            serviceClient.setFormat(context.getSetting("format"));
        }
        Object connectionProperties = context.getObject("connection");
        // Without a "connection" object the method stops here, so only the version and format are
        // applied.
        if (connectionProperties == null)
        	return;

        ConnectionProperties props = (ConnectionProperties) connectionProperties;

        RequestParams params = context.getRequestParams();
        params.setEditable(true);

        copyConnectionValue(params, props, "OAuthAccessToken", "OAuthAccessToken");
        copyConnectionValue(params, props, "OAuthAccessTokenSecret", "OAuthAccessTokenSecret");

        // Persisted cookies are read only when no authcookie value was copied. Each CRLF-separated
        // line splits at its first '=', so "a=b=c" gives name "a" and value "b=c"; lines without
        // '=' are skipped.
        if (!copyConnectionValue(params, props, "authcookie", "authcookie"))
        {
            String cookies = props.getProperty("_persist_cookie");

            if (!StringUtils.isBlank(cookies))
            {
              for (String pair : StringUtils.split(cookies, true, "\r\n"))
              {
                if (pair.indexOf("=") > -1)
                {
                  params.set("cookiename#", pair.substring(0, pair.indexOf('=')));
                  params.set("cookievalue#", pair.substring(pair.indexOf('=') + 1));
                }
              }
            }
        }

        if (!StringUtils.isBlank(props.getProperty("_persist_sapbotoken")))
        {
          params.setHeader("header:name", "X-SAP-LogonToken");
          params.setHeader("header:value", props.getProperty("_persist_sapbotoken"));
        }

    }

    /**
     * Returns true only when a non-blank value was set under newName.
     */
    private boolean copyConnectionValue(RequestParams params, ConnectionProperties props, String propName, String newName) throws ConfigException
    {
        String value = props.getProperty(propName);

        if (!StringUtils.isBlank(value))
        {
            params.set(newName, value);
            return true;
        }
        return false;
    }

}
