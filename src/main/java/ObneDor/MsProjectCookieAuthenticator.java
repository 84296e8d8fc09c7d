/*
 * Authenticates with the user and password from the context properties, stores the cookie that
 * AuthCookies returns under the "cookie" property, and then completes the context. execute calls
 * prepare before passing the inherited connection to authenticate.
 */
package ObneDor;

public class MsProjectCookieAuthenticator extends AbstractOperation implements SchemaConfigurer
{
    @Override
    public void execute(ClientContext aContext) throws ConfigException
    {
        prepare(aContext);

        authenticate(aContext, connection);
    }

    public static void authenticate(ClientContext aContext, RequestParams aConnection) throws ConfigException
    {
        // Read the login details
        String lUserName = aContext.getProperty("user");
        String lPassword = aContext.getProperty("password");
        // A missing STSURL property becomes an empty string rather than null.
        String lSecurityTokenServiceUrl = StringUtils.defaultIfEmpty(aContext.getProperty("STSURL"), "");
        String lUrl = aConnection.get("url");

        // The url is checked before the credentials, so a missing url is reported even when user
        // and password are missing too.
        if (StringUtils.isEmpty(lUrl))
            throw new ConfigException("MSProject", "Please specify the URL to connect to.");

        if (!StringUtils.isEmpty(lUserName) && !StringUtils.isEmpty(lPassword))
        {
            aContext.setProperty("cookie", AuthCookies.getCookie(lUserName, lPassword, lUrl, lSecurityTokenServiceUrl, aConnection));

            // The context is completed only after the cookie is stored; on either error no cookie
            // is set and the context is not completed.
            aContext.complete();
        }
        else
            throw new ConfigException("MSProject", "Please specify either the user and password or the authcookie to authenticate to MSProject.");
    }

    @Override
    public String getPrefix()
    {
        return "";
    }
}
