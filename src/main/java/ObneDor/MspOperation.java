package ObneDor;

/**
 * Runs the check-out, check-in and publish actions. Any operation whose name contains "oauth" goes
 * to handleOAuth instead, and the query builder is not run for it.
 */
public class MspOperation extends AbstractOperation implements SchemaConfigurer, OperationInfo {

	/** 
	 * Run the Operation
	 * 
	 * @param  ctx Client context
	 * @throws ConfigException
	 */
	@Override
	public void execute(ClientContext ctx) throws ConfigException {
		prepare(ctx);

		// The operation name must be present, because the OAuth test below calls toLowerCase on
		// it.
		String actionName = ctx.getProperty("operationname");

		/* 
		 * Request is for OAuth related operation.  Don't parse schema.  
		 */
		if (actionName.toLowerCase().contains("oauth")) {
			// The test ignores case and matches anywhere in the name. Under the AzureAD scheme the
			// name is not checked further; otherwise names unknown to handleOAuth end in a
			// ConfigException.
			handleOAuth(ctx, actionName);
		} else {
			/* Regular handling for all operations except OAuth... */
			QueryBuilder.execute(this, ctx, this.operationParams);

			// Always set to true
			this.operationParams.set("msp_operation", "true");

			// Any other name stops after the query builder. For these three, the request digest is
			// set before the action runs.
			if (StringUtils.isEqual(actionName, "CheckOut")) {
				SharePointConnector.setRequestDigest(ctx, this.operationParams);
				ctx.runAction(TimeSheetLineBase.checkOut(), this.operationParams, this);
			} else if (StringUtils.isEqual(actionName, "CheckIn")) {
				SharePointConnector.setRequestDigest(ctx, this.operationParams);
				ctx.runAction(TimeSheetLineBase.checkIn(), this.operationParams, this);
			} else if (StringUtils.isEqual(actionName, "Publish")) {
				SharePointConnector.setRequestDigest(ctx, this.operationParams);
				ctx.runAction(TimeSheetLineBase.publish(), this.operationParams, this);
			}
		}
	}

	/** This takes care of handling the various OAuth operations supported.
	 * 
	 * @param ctx Client context
	 * @param actionName One of the OAuth related operations
	 * @throws ConfigException
	 */
	private void handleOAuth(ClientContext ctx, String actionName) throws ConfigException {
		// The AzureAD scheme skips the connect step, the realm lookup and the scope default below.
		if (StringUtils.isEqual("AzureAD", this.connectionParams.get("authscheme")))
			ctx.invoke(new AzureAdOAuthAction(), this.operationParams);
		else {

			/* Connect and get the SharePoint site URL. */
			SharePointConnector.connect(this.operationParams, this.connectionParams);
			// site_url must be set before resolveRealm, which builds its probe URL from it.
			String siteURL = StringUtils.getBaseUrl(this.operationParams.get("url"), true);
			this.operationParams.set("site_url", siteURL);

			// The realm has to be resolved first, because access_token_url embeds it.
			resolveRealm(ctx, operationParams);

			/* Append SharePoint 2013 URL specific values. */
			this.operationParams.set("authorize_url", siteURL + "/_layouts/15/OAuthAuthorize.aspx");
			this.operationParams.set("access_token_url",
					"https://accounts.accesscontrol.windows.net/" + this.operationParams.get("realm") + "/tokens/OAuth/2");

			/*
			 * scope comes either from operation settings or connect settings.
			 * If scope is not specified default scope is set.
			 */
			if (StringUtils.isEmpty(StringUtils.firstNonEmpty(this.operationParams.get("scope"), this.connectionParams.get("scope")))) {
				// The default goes into operationParams. If the scope is set only in the
				// connection settings, operationParams is left without a scope.
				this.operationParams.set("scope", "ProjectAdmin.Manage Projects.Write ProjectResources.Write ProjectReporting.Read");
			}

			/* Now that we've set the needed params, invoke the action. */
			if (StringUtils.isEqual(actionName, "GetOAuthAccessToken")) {
				ctx.invoke(new AccessTokenAction(), this.operationParams);
			} else if (StringUtils.isEqual(actionName, "GetOAuthAuthorizationURL")) {
				ctx.invoke(new AuthorizationUrlAction(), this.operationParams);
			} else if (StringUtils.isEqual(actionName, "RefreshOAuthAccessToken")) {
				ctx.invoke(new RefreshTokenAction(), this.operationParams);
			} else {
				throw new ConfigException("500", "Operation not supported");
			}
		}
	}

	/**
	 * Resolves the 'Realm' and 'ClientId' for this SharePoint site.
	 *
	 * <pre>
	 * This method tries the following methods in order to get the realm and client ID:
	 * 
	 * 1. Looks up the realm and clientId of the site in a lookup cache.
	 * 
	 *    If not found, continue to step 2.
	 * 
	 * 2. Issue GET /_vti_bin/client.svc/ to SharePoint site and read the WWW-Authenticate
	 *    header and parse the realm and clientId values from it.
	 *    
	 *    If successful, cache these values and use them.
	 * 
	 * 3. If even Step #2 fails, throw ConfigException to user.
	 * 
	 * </pre>
	 * 
	 * @param ctx Client context
	 * @param params The parsed parameters.
	 * @throws ConfigException In case of a configuration issue.
	 */
	private void resolveRealm(ClientContext ctx, RequestParams params) throws ConfigException {

		/* App level cache */
		CacheStore store = AppCache.getStore(ctx);

		/*
		 * Synchronized block so that look up, request and store are atomic.
		 */
		synchronized (store) {
			// Both values must be cached, under the site's URL, for the cache to be used. If only
			// one is present, the probe runs again and both are overwritten.
			String site = params.get("site_url");
			Object realm = AppCache.get(store, site + "|realm");
			Object clientId = AppCache.get(store, site + "|resource_identifier");

			if (realm != null && clientId != null) {

				/* Found in cache, use it and return. */
				params.set("realm", (String) realm);
				params.set("resource_identifier", (String) clientId);

				return;
			}

			/* Not found in cache, get it using the alternative method. */
			AuthProbeRequest response = new AuthProbeRequest();

			// The probe works on a copy, so the Bearer, GET and probe-URL settings do not end up
			// in the operation's own params.
			RequestParams clone = ctx.createParams();
			StringUtils.copyParams(params, clone, false);
			clone.set("authentication", "Bearer");
			clone.set("method", "GET");
			clone.set("repeatElementXPath", "");
			clone.set("url", params.get("site_url") + "/_vti_bin/client.svc/");

			try {
				/*
				 * The request may fail; only the WWW-Authenticate header of its response is needed.
				 */
				ctx.sendRequest(response, clone);
			} catch (Exception e) {
				/* Ignore this exception. */
			}

			// Missing response, missing header and a header too short to cut all end in the same
			// ConfigException. The first seven characters are dropped without checking that they
			// read "Bearer ".
			String authHeader;
			try {
				// The value is in the format: Bearer realm="<realm>",client_id="<client id>", ...

				/* We only need the stuff after the first "Bearer " */
				authHeader = ((String) response.getResponse().getHeaders().get("www-authenticate")).substring("Bearer ".length());
			} catch (Exception e) {
				throw new ConfigException("500", "Realm and ClientID information could not be obtained. Please supply them explicitly.");
			}

			String[] arr = StringUtils.split(authHeader, ",");

			/* Found them, add them to 'params' to use them and add to 'store' as well. */
			params.set("realm", extractRealmParam(arr, "realm"));
			params.set("resource_identifier", extractRealmParam(arr, "client_id"));

			AppCache.put(store, site + "|realm", params.get("realm"));
			AppCache.put(store, site + "|resource_identifier", params.get("resource_identifier"));
		}
	}

	/**
	 * Returns the value of the first piece that starts with the name. For realm="abc" this gives
	 * abc. Expects '=' and a quote right after the name and a quote as the last character. Throws
	 * when no piece matches.
	 */
	private String extractRealmParam(String[] arr, String param) throws ConfigException {
		for (String s : arr) {
			if (s.startsWith(param)) {
				// strip the name, '=' and the surrounding quotes
				return s.substring((param + "=\"").length(), s.length() - 1);
			}
		}
		throw new ConfigException("500",
				"Realm and ClientID information could not be obtained. Please supply them explicitly.");
	}

	@Override
	public String getDescription() {
		return "";
	}

	/* Reset */
	@Override
	public void reset(RequestParams params) throws ConfigException {
		// Only the operation state is cleared; the given params are not used.
		operationState.clear();
	}
}
