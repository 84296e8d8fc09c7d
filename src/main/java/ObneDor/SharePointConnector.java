package ObneDor;

/**
 * A class to help with Connecting to SharePoint.
 */
public class SharePointConnector {
	public static final String[] SSO_AUTH_SCHEMES = {"ADFS", "OKTA", "OneLogin"};

	/**
	 * Connect to SharePoint and populate the RequestParams
	 * @param params to hold network information
	 * @param settings of the connection
	 * @throws ConfigException
	 */
	public static void connect(RequestParams params, ConnectionInfo settings) 
			throws ConfigException {
		// Settings are copied into params. The URL is required for every scheme because resolveUrl
		// runs before the OAuth or password choice.
		ConnectionChecks.validate(params, settings);
		String scheme = settings.getProperty("authscheme");
		// The list check short-circuits, so when the scheme is an SSO scheme, UseSSO is not copied
		// into params.
		boolean useSSO = StringUtils.contains(SSO_AUTH_SCHEMES, scheme, true) || copyBooleanProperty(settings, params, "UseSSO", false);
		String sSODomain = copyOptionalProperty(settings, params, "SSODomain");
		String url = resolveUrl(settings, params);
		copyOptionalProperty(settings, params, "ProjectId");
		copyOptionalProperty(settings, params, "PageSize");
		copyOptionalProperty(settings, params, "schema");
		
		String initiateOAuth = settings.getProperty("InitiateOAuth");		
		// OAuth is used when InitiateOAuth is not OFF and no User is set, or when the scheme is
		// OAuth or AzureAD.
		boolean useOAuth = (!StringUtils.textEquals(initiateOAuth, "OFF") && StringUtils.isNullOrEmpty(settings.getProperty("User"))) ||
			StringUtils.isOneOf(new String[] {"OAuth", "AzureAD"}, settings.getProperty("authscheme"));

		if (useOAuth) {  // Use OAuth				
			OAuthHelper.configure(settings, params, null, null);
			copyOptionalProperty(settings, params, "state");
			copyOptionalProperty(settings, params, "scope");
		}
		else {
			// Password is checked before User, so a missing Password is reported first.
			String password = copyProperty(settings, params, "Password", true);
			String userName = copyProperty(settings, params, "User", true);
	
			persistCookies(settings, params, userName, password, url, sSODomain, useSSO);
			copyOptionalProperty(settings, params, "validateDeleteKeys");
		}
	} // connect
	
	/**
	 * Resolve the URL from the given settings.
	 * @param settings to pull the url from
	 * @param params to put the parsed url into
	 * @throws ConfigException
	 */
	static String resolveUrl(ConnectionInfo settings, RequestParams params) 
			throws ConfigException {
		// A trailing slash is appended. url and baseurl are set before the scheme check, so they
		// stay in params even when it throws. The check ignores case.
		String url = null;
		if (!StringUtils.isNullOrEmpty(settings.getProperty("Url"))) {
			url = settings.getProperty("Url");
			if (!url.endsWith("/")) {
				url = url + "/";
			} // if
			params.setParam("url", url);
			params.setParam("baseurl", url);
			String lowerCaseUrl = url.toLowerCase();
			if (!StringUtils.startsWith(lowerCaseUrl, "http:", false) && !StringUtils.startsWith(lowerCaseUrl, "https:", false)) {
				throw new ConfigException("MSProject", 
					"The provided URL should be prefixed with either 'http:' or 'https:'.");
			} // if
		}
		else {
			throw new ConfigException("MSProject", "Please specify the URL to connect to.");
		} // if
		return url;
	}
	

	/**
	 * Persist cookies to connection settings and set up params.
	 * @param settings
	 * @param params
	 * @param userName
	 * @param password
	 * @param url
	 * @param sSODomain
	 * @param useSSO
	 * @throws ConfigException
	 */
	private static void persistCookies(ConnectionInfo settings, RequestParams params, String userName,
			String password, String url, String sSODomain, boolean useSSO) throws ConfigException {
		String cookies;
		String expires;
		// A new cookie is fetched and persisted only when isCookieExpiring says so; otherwise the
		// stored cookie is reused.
		if (isCookieExpiring(settings)) { 
			cookies = createAuthCookie(userName, password, url, sSODomain, useSSO, settings, params);			
			try {					
				params.setParam("cookies", cookies);
				settings.setProperty("_persist_authcookie", cookies);
			}
			catch (Exception e) {
				throw ExceptionFactory.create("SharePoint Exception", "Connection set property error, Property: {0} , Value: {1}", 
					"_persist_authcookie", cookies);
			}
			
			// The new cookie expires one day ahead.
			expires = defaultExpiry(null);
			
			try {
				params.setParam("expires", expires);
				settings.setProperty("_persist_expires", expires);
			}
			catch (Exception e) {
				throw ExceptionFactory.create("SharePoint Exception", "Connection set property error, Property: {0} , Value: {1}", 
					"_persist_expires", expires);
			}			
		}
		else {
			cookies = settings.getProperty("_persist_authcookie");
			params.setParam("cookies", cookies);
		}
		
		// The cookie is split at the first '=', so a=b=c gives name a and value b=c. Without '=',
		// no cookie is added.
		if (!StringUtils.isNullOrEmpty(cookies) && cookies.indexOf('=') > -1) {
			// Split the cookie into name and value
			ConnectionChecks.addCookie(params, cookies.substring(0, cookies.indexOf('=')),
				cookies.substring(cookies.indexOf('=') + 1));
			params.setParam("usesponlineauth", "false");
		}
	}	
	
	
	
	/**
	 * Helper function to copy a connection property to params.
	 * @param settings
	 * @param params
	 * @param property name
	 * @param required true if the property is required
	 * @throws ConfigException if the property is required and not found.
	 */
	private static String copyProperty(ConnectionInfo settings, RequestParams params, 
			String property, boolean required) throws ConfigException {
		// An empty value counts as missing: it is not copied, and it throws only if required.
		String value = settings.getProperty(property);
		
		if (!StringUtils.isNullOrEmpty(value)) {
			params.setParam(property, value);
		}
		else if (required) {
			throw new ConfigException("MSProject", 
					StringUtils.format("{0} connection property is required.", property));
		}
		return value;
	} // copyProperty
	
	/**
	 * Copy an optional connection property.
	 * @param settings
	 * @param params
	 * @param property
	 * @throws ConfigException
	 */
	private static String copyOptionalProperty(ConnectionInfo settings, RequestParams params, 
			String property) throws ConfigException {
		return copyProperty(settings, params, property, false);
	} // copyOptionalProperty
	
	/**
	 * Copy property, casting as a boolean with default.
	 * @param settings
	 * @param params
	 * @param property
	 * @throws ConfigException
	 */
	private static boolean copyBooleanProperty(ConnectionInfo settings, RequestParams params, String property, boolean defaultValue) throws ConfigException {
		return StringUtils.toBoolean(copyOptionalProperty(settings, params, property), defaultValue);
	}
	
	/**
	 * Set the Request digest on Request Params.
	 * @param client
	 * @param input
	 * @throws ConfigException
	 */
	public static void setRequestDigest(ClientContext client, RequestParams input) throws ConfigException {
		// obtain the info from client
		ConnectionInfo info = ConfigBuilder.getConnectionInfo(client);
		String digest = info.getProperty("_persist_digestheader");
				
		// The timestamp is saved before the request, so elapsed time includes the request itself.
		if (StringUtils.isNullOrEmpty(digest) || isDigestExpired(info)) {
			// Save off the time the digest was requested.
			info.setProperty("_persist_digestheader_timestamp", "" + System.currentTimeMillis());
						
			RequestParams[] result = client.execute(TimeSheetLineBase.getContextInfo(), input);
							
			// Only the first result is read. A missing timeout is stored as -1, which
			// isDigestExpired treats as never expired.
			if (result.length > 0) {
				digest = result[0].getParam("formdigestvalue");
									
				if (!StringUtils.isNullOrEmpty(digest)) {
					info.setProperty("_persist_digestheader", digest);
				}

				// -1 when no timeout was returned
				info.setProperty("_persist_digestheader_expires", StringUtils.defaultIfEmpty(result[0].getParam("formdigesttimeoutseconds"), "-1"));
			}			
		}
		//send the digest
		input.addParam("header:name", "X-RequestDigest");
		// The header is added even when no digest was obtained.
		input.addParam("header:value", digest);
	} // setRequestDigest

	/**
	 * Converts a value to a reasonable default if not specified.
	 * @param value expiry time in minutes since January 1, 1970, 00:00:00.
	 * @return value unchanged or time to expire cookie in minutes from Jan 1, 1970.
	 */
	private static String defaultExpiry(String value) {
		if (!StringUtils.isNullOrEmpty(value)) {
			return value;
		}
		DateTime dt = DateTime.now();
		dt.addDays(1);
		// Minutes since 1970, one day ahead, which is 1440 minutes more than now.
		long minutesSince1970 = dt.getTimeInMillis() / 60000;
		return "" + minutesSince1970;
	}
	
	/**
	 * Create the Authentication String.
	 * @param userName
	 * @param password
	 * @param url
	 * @param domain
	 * @param useSSO
	 * @param settings
	 * @param params
	 * @return the authentication cookie.
	 */
	private static String createAuthCookie(String userName, String password,
			String url, String domain, boolean useSSO,
			ConnectionInfo settings, RequestParams params) throws ConfigException {
		// An explicit authcookie setting is returned as is, without a login request.
		String result = settings.getProperty("authcookie");
		
		if (!StringUtils.isNullOrEmpty(result))
				return result;
			
		if (!useSSO) {
			result = AuthCookies.getAuthCookie(userName, password, url, params);
		} 
		else {
			result = AuthCookies.getSsoAuthCookie(userName, password, url, domain, true, params, settings.getContext());
		} // if
		
		return result;
	} // createAuthCookie

	/**
	 * Returns true if there are 30 minutes or less before the
	 * authentication cookie expires.
	 * @param settings
	 * @return true if cookie expiring, false otherwise.
	 * @throws ConfigException 
	 */
	private static boolean isCookieExpiring(ConnectionInfo settings) throws ConfigException {
		String sExpires = settings.getProperty("_persist_expires");
		
		if (StringUtils.isNullOrEmpty(sExpires)) {
			return true;
		}
		
		// A non-numeric stored value makes Long.parseLong throw NumberFormatException.
		long expires = Long.parseLong(sExpires);
		long systemTime = DateTime.now().getTimeInMillis() / 60000;
		
		// More than 30 minutes left counts as valid: 31 returns false, 30 returns true.
		if ((expires - systemTime) > 30) {
			return false;
		}
		
		// Start the process to get a new cookie
		return true;
	} // isCookieExpiring
	
	/**
	 * Returns true if the request digest is expired or about to expire.
	 * @param settings
	 * @return true if digest expired, false otherwise.
	 * @throws ConfigException 
	 */
	private static boolean isDigestExpired(ConnectionInfo settings) throws ConfigException {
		// The timeout is stored in seconds and converted to milliseconds here.
		long timeout = StringUtils.toLong(settings.getProperty("_persist_digestheader_expires"), -1l) * 1000;
		long requestTime = StringUtils.toLong(settings.getProperty("_persist_digestheader_timestamp"), -1l);
		
		// Return false if there is an error getting required fields from digest response
		if ((timeout < 0) || (requestTime < 0)) {
			return false;
		}
		
		// A 1800 s timeout expires after 1620000 ms elapsed, at 90%. For 60 s, the 10 s margin
		// wins at 50000 ms rather than 54000 ms.
		long elapsedTime = System.currentTimeMillis() - requestTime;
		
		// Treat as expired after 90% of the timeout or within 10 seconds of it
		return elapsedTime > (0.90 * timeout) || (timeout - elapsedTime) < 10000;
	} // isDigestExpired
	
} // SharePointConnector
