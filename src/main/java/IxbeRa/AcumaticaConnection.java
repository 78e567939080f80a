package IxbeRa;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

// Helper class for performing common operations with Acumatica.
public class AcumaticaConnection {

	public static final ServerVersion defaultVersion = new ServerVersion(24,200,1,-1);
	public static final ServerVersion versionThreshold = new ServerVersion(24,200,1,-1);

	// Paths to the elements inside of the http response body to look for when searching for error messages.
	public static final String[] errorMessagePaths = new String[] {
			"/json/exceptionMessage",
			"/json/error/message",
			"/json/error/innererror/value",
			"/json/error/innererror/message",
			"/json/error/message/value",
			"/error/message",
			"/error/innererror/message",
			"/entry/content/properties/error/message",
			"/entry/content/properties/error/innererror/message",
			"/feed/error/message",
			"/feed/error/innererror/message",
			"/json/message"
	};

	// The different ways an aggregate value can be supplied for a column.
	enum ColumnKind {
		Direct,
		JSON,
		TempTable
	}

	// Prepares the connection to the Acumatica endpoint by setting up the url and the authentication from the connection settings.
	public static RequestProperties prepareConnection(ProviderContext context)
			throws ProviderException {

		return prepareConnection(context, context.getRequestProperties(), null);
	}

	// Prepares the connection to the Acumatica endpoint by setting up the url and the authentication from the connection settings.
	public static RequestProperties prepareConnection(
			ProviderContext context,
			RequestProperties requestProps)
			throws ProviderException {

		return prepareConnection(context, requestProps, null);
	}

	// Prepares the connection to the Acumatica endpoint by setting up the url and the authentication from the connection settings.
	public static RequestProperties prepareConnection(
			ProviderContext context,
			String urlOverride)
			throws ProviderException {

		return prepareConnection(context, context.getRequestProperties(), urlOverride);
	}

	// Prepares the connection to the Acumatica endpoint by setting up the url and the authentication from the connection settings.
	private static RequestProperties prepareConnection(
			ProviderContext context,
			RequestProperties requestProps,
			String urlOverride)
			throws ProviderException {

		// Register the paths to look for error messages.
		StringUtils.setErrorPaths(requestProps, errorMessagePaths, ProviderDefaults.DEFAULT);

		StringUtils.applySettings(context.getConfiguration(), requestProps, false);

		ConnectionSettings settings = (ConnectionSettings)context.getAttribute("connection");

		PropertyHelper.applyConnection(requestProps, settings);

		// Always treat cookies as sensitive.
		String sensitiveQueryParams = StringUtils.ifEmpty(requestProps.get("sensitiveurlparams"), "");
		// Appends to any user-supplied list rather than replacing it, e.g. "token" becomes
		// "token,cookie".
		requestProps.set("sensitiveurlparams", ((StringUtils.isNullOrEmpty(sensitiveQueryParams) ? "" : sensitiveQueryParams + ",") + "cookie"));
		String sensitiveResponseHeaders = StringUtils.ifEmpty(requestProps.get("sensitiveresponseattributes"), "");
		requestProps.set("sensitiveresponseattributes", ((StringUtils.isNullOrEmpty(sensitiveResponseHeaders) ? "" : sensitiveResponseHeaders + ",") + "cookie,set-cookie"));

		if (urlOverride != null) {
			requestProps.set("url", urlOverride);
		} else {
			requestProps.set("url", resolveUrl(settings));
		}

		String schema = getSchema(settings);
		// Both OData schemas require Company up front because the OData urls are built with the
		// company name.
		if (StringUtils.equalsIgnoreCase(schema, "odata") || StringUtils.equalsIgnoreCase(schema, "odatav4")) {
			PropertyHelper.getRequired(settings, "Company");
		}

		// Build up appropriate authentication.
		String authScheme = StringUtils.ifEmpty(settings.get("AuthScheme"), "Basic");
		requestProps.set("authscheme", authScheme);

		// OAuthPassword and OAuthImplicit force their grant types; any other scheme uses
		// oauthgranttype, defaulting to "code".
		String grantType = StringUtils.equalsIgnoreCase(authScheme, "OAuthPassword") ? "password" : StringUtils.equalsIgnoreCase(authScheme, "OAuthImplicit") ? "implicit" : StringUtils.ifEmpty(settings.get("oauthgranttype"), "code");
		requestProps.set("grant_type", grantType);

		// User and password are required both for Basic and for the OAuth password grant.
		if (StringUtils.equalsIgnoreCase(authScheme, "Basic") || StringUtils.equalsIgnoreCase(grantType, "password")) {
			String user = PropertyHelper.getRequired(settings, "user");
			String password = PropertyHelper.getRequired(settings, "password");

			requestProps.set("user", user);
			requestProps.set("password", password);
		}

		// The REST schema with Basic auth logs in immediately and then authenticates with a
		// session cookie.
		if (StringUtils.equalsIgnoreCase(schema, "rest") && StringUtils.equalsIgnoreCase(authScheme, "Basic")) {
			loginAndSetCookie(settings, requestProps, false);
		}

		// Perform further preparation if this client is using OAuth.
		if (StringUtils.inArray(new String[] { "OAuth", "OAuthPassword", "OAuthImplicit" }, authScheme, true)) {
			// Perform common OAuth preparation.
			OAuthFlow.prepare(settings, requestProps, null, null);

			// Set important oauth attributes.
			String authorizeUrl = buildBaseUrl(settings).addPath(new String[] { "identity", "connect", "authorize" }).toString();
			String getTokenUrl = buildBaseUrl(settings).addPath(new String[] { "identity", "connect", "token" }).toString();
			requestProps.set("authorize_url", authorizeUrl);
			requestProps.set("access_token_url", getTokenUrl);

			// Outside of OAuth operations, ensure the tokens are available.
			if (!TextUtils.isOAuthOperation(requestProps.get("operationName"))) {
				int initiateOAuth = OAuthSettings.getInitiateOAuth(settings);

				// If InitiateOAuth is OFF or REFRESH and no access token is provided, then throw error.
				if (StringUtils.isNullOrEmpty(settings.get("oauthaccesstoken")) && (initiateOAuth == 0 || initiateOAuth == 2)) {
					throw ExceptionFactory.create(
							ExceptionBuilder
							.message("OAuthAccessToken must be provided as a connection property or through TokenStore (e.g: OAuthSettings.txt) when InitiateOAuth is set to OFF or REFRESH.")
							.code(196611)
							.build());
				}

				// If InitiateOAuth is set to REFRESH and RefreshToken is not provided, then throw error.
				if (StringUtils.equalsIgnoreCase("OAuth", authScheme) && initiateOAuth == 2
						&& StringUtils.isNullOrEmpty(settings.get("oauthrefreshtoken"))) {
					throw ExceptionFactory.create(
							ExceptionBuilder
							.message("OAuthRefreshToken must be provided as a connection property or through TokenStore (e.g.: OAuthSettings.txt) when InitiateOAuth is set to REFRESH.")
							.code(196611).build());
				}
			}

			// Without a token, both client id and client secret must be present.
			if (StringUtils.isNullOrEmpty(requestProps.get("token")) && (StringUtils.isNullOrEmpty(requestProps.get("client_id")) || StringUtils.isNullOrEmpty(requestProps.get("client_secret")))) {
				throw ExceptionFactory.create(
						ExceptionBuilder
						.message("The connection properties to authenticate with OAuth AuthScheme are missing.")
						.code(196611)
						.build());
			}
		}

		return requestProps;
	}

	// Returns the schema to use - OData or REST API.
	private static String getSchema(ConnectionSettings connSettings) {
		return StringUtils.ifEmpty(connSettings.get("schema"), "REST");
	}

	// Builds the UrlBuilder object that represents the url of this Acumatica instance from the url property.
	public static UrlBuilder buildBaseUrl(ConnectionSettings connSettings)
			throws ProviderException {

		return new UrlBuilder(PropertyHelper.getRequired(connSettings, "url")).stripPath(true);
	}

	// Resolves and returns the endpoint url, caching it in the session store.
	public static String resolveUrl(ConnectionSettings connSettings)
			throws ProviderException {

		SessionStore store = connSettings.getSessionStore();

		// The resolved url is cached per session, so later settings changes are not picked up
		// until the session store is cleared.
		String resolvedUrl = (String) PropertyHelper.getCached(store, "ResolvedURL");
		if (resolvedUrl != null) {
			return resolvedUrl;
		}

		UrlBuilder entityUrl = buildEntityUrl(connSettings, connSettings.get("Company"));
		PropertyHelper.setCached(store, "ResolvedURL", entityUrl.toString());

		return entityUrl.toString();
	}

	// Builds the UrlBuilder object that points to the base of exposed endpoints, with company name, endpoint name and endpoint version as necessary.
	public static UrlBuilder buildEntityUrl(
			ConnectionSettings connSettings,
			String company)
			throws ProviderException {

		UrlBuilder urlBuilder = buildBaseUrl(connSettings);
		String schema = getSchema(connSettings);

		// Set up the environment by company and endpoint and endpoint version.
		if (StringUtils.equalsIgnoreCase(schema, "rest")) {
			String endpointName = StringUtils.ifEmpty(connSettings.get("EndpointName"), "Default");
			String endpointVersion = PropertyHelper.getRequired(connSettings, "EndpointVersion");
			urlBuilder.addPath(new String[] { "entity", endpointName, endpointVersion }).appendSlash();
		} else if (getServerVersion(connSettings).compareTo(versionThreshold) >= 0) { // Use the new OData API.
			String odataVersion = StringUtils.equalsIgnoreCase(schema, "odata") ? "gi" : "dac";
			// In this branch company is placed in the path even when it is null or empty, unlike
			// the legacy branch below.
			urlBuilder.addPath(new String[] { "t", company, "api", "odata", odataVersion });
		} else {
			String odataVersion = StringUtils.equalsIgnoreCase(schema, "odata") ? "odata" : "Odatav4";
			urlBuilder.addPath(new String[] { odataVersion });
			if (!StringUtils.isNullOrEmpty(company)) {
				urlBuilder.addPath(new String[] { company });
			}
		}

		return urlBuilder;
	}

	/**
	 * Returns the parsed EndpointVersion, or the default version when it is absent or does not
	 * parse.
	 */
	public static ServerVersion getEndpointVersion(ConnectionSettings connSettings) {
		ServerVersion result = ServerVersion.parse(connSettings.get("EndpointVersion"));
		if (result != null) {
			return result;
		}
		return defaultVersion;
	}

	// Gets the Acumatica server version.
	public static ServerVersion getServerVersion(ConnectionSettings connSettings)
			throws ProviderException {

		// Use the server version from the connection property if it is set.
		String serverValue = connSettings.get("__serverversion");
		if (!StringUtils.isNullOrEmpty(serverValue)) {
			// An explicit __serverversion override wins over the cache and is not cached.
			ServerVersion override = ServerVersion.parse(serverValue);
			if (override == null) {
				throw ExceptionBuilder.error("Could not resolve Acumatica server version.");
			}
			return override;
		}

		// Attempt to find serverversion in session.
		SessionStore store = connSettings.getSessionStore();
		ServerVersion result = (ServerVersion) PropertyHelper.getCached(store, "AcumaticaServerVersion");
		if (result != null) {
			return result;
		}

		// Resolve manually.
		ProviderContext context = new ProviderFactory().createContext();
		context.setAttribute("connection", connSettings);
		// The url override stops prepareConnection from calling resolveUrl, which would in turn
		// ask for the server version again.
		RequestProperties requestProps = prepareConnection(context, buildBaseUrl(connSettings).addPath(new String[] { "entity" }).toString());
		requestProps.set("requesttype", "get");
		requestProps.set("PathDelimiter", "/");
		requestProps.set("repeatelementxpath", "/json/version");

		// Get metadata and extract the version from there.
		RequestProperties[] results = context.executeRequest(new RequestHandler(), requestProps);

		if (results.length == 0) {
			throw ExceptionBuilder.error("Could not resolve Acumatica server version.");
		}
		// Only the first returned result is used for the build version.
		result = ServerVersion.parse(results[0].get("acumaticaBuildVersion"));
		if (result == null) {
			throw ExceptionBuilder.error("Could not resolve Acumatica server version.");
		}

		PropertyHelper.setCached(store, "AcumaticaServerVersion", result);
		return result;
	}

	// Logs in to the instance using the http request properties provided and sets the appropriate cookie value.
	public static void loginAndSetCookie(
			ConnectionSettings connSettings,
			RequestProperties requestProps,
			boolean ignoreCookie)
			throws ProviderException {

		// Cookie from a previous login, if any.
		String cookieValue = connSettings.get("_cookie");

		// Get needed properties.
		String user = connSettings.get("user");
		String password = connSettings.get("password");
		String company = connSettings.get("Company");

		// Build up url.
		String loginUrl = buildBaseUrl(connSettings).addPath(new String[] { "entity", "auth", "login" }).toString();
		ServerVersion endpointVersion = getEndpointVersion(connSettings);

		// Login if there is no cookie to reuse.
		if (StringUtils.isNullOrEmpty(cookieValue) || ignoreCookie) {
			if (ignoreCookie) {
				// Removes the stale cookie header so the login request does not carry the old
				// session cookie.
				requestProps.remove("header:name");
			}

			HttpRequest httpRequest = new HttpRequest(requestProps, connSettings.getLogger());
			HttpClient httpClient = new HttpClient(httpRequest);
			httpRequest.setSendBody(true);
			JsonBuilder json = new JsonBuilder();
			json.add("/json/name", user, ValueFlags.DEFAULT);
			json.add("/json/password", password, ValueFlags.DEFAULT);
			// Endpoint versions with a major number of 20 or above send the company as "tenant";
			// older ones send it as "company".
			json.add("/json/" + (endpointVersion.getMajor() >= 20 ? "tenant" : "company"), company, ValueFlags.DEFAULT);

			httpClient.setBody(json.toString());

			httpRequest.setAuthScheme("none");
			httpRequest.setContentType("application/json");
			httpRequest.setUrl(loginUrl);

			// The client is closed even when the send throws, and a failed login propagates before
			// any cookie is stored.
			try {
				httpClient.send("post");
			} finally {
				httpClient.close();
			}

			// Combine all cookies to set.
			StringBuilder cookieStringBuilder = new StringBuilder();
			Hashtable responseHeaders = httpClient.getResponseHeaders();
			Hashtable responseCookies;

			// Read cookies from response headers if available, else from response cookies.
			if (responseHeaders.size() == 0) {
				responseCookies = httpClient.getResponseCookies();
			} else {
				responseCookies = responseHeaders;
			}

			// Combine all cookies.
			for (String key : StringUtils.getKeys(responseCookies, true)) {
				Object value = responseCookies.get(key);
				// Multi-valued entries keep only their first value, so each cookie name appears
				// once in the combined string, e.g. "a=1;b=2;".
				if (value instanceof Vector) {
					value = ((Vector)value).get(0);
				}
				cookieStringBuilder.append(key).append("=").append(value).append(";");
			}

			cookieValue = cookieStringBuilder.toString();
			// Storing the cookie in the connection settings lets later calls reuse it and skip the
			// login unless ignoreCookie is true.
			connSettings.set("_cookie", cookieValue);
		}

		// The request is switched to cookie authentication with no auth scheme, replacing the
		// Basic credentials set earlier.
		requestProps.set("header:name", "Cookie");
		requestProps.set("header:value", cookieValue);
		requestProps.set("contenttype", "application/json");
		requestProps.set("authscheme", "none");
	}

	// Parses input table list for the views specified and returns a list of distinct viewname strings, or null if no specific views were requested (or if all views were requested).
	public static HashSet<String> parseViews(ConnectionSettings connSettings)
			throws ProviderException {

		String viewsString = connSettings.get("Views");
		if (StringUtils.isNullOrEmpty(viewsString)) {
			return null;
		}

		HashSet<String> viewNames = new HashSet<String>();
		for (String viewString : StringUtils.split(viewsString, true, ',', true, true)) {
			// A "*" anywhere in the list means all views and overrides any names listed with it.
			if (viewString.equals("*")) {
				return null;
			}

			try {
				String viewName = NameResolver.resolve(new TableName(viewString)).getName();
				// Names that resolve to empty are skipped, so the returned set may be empty but
				// not null.
				if (!StringUtils.isNullOrEmpty(viewName)) {
					viewNames.add(viewName);
				}
			} catch (Exception e) {
				throw ExceptionFactory.createWithCause(e, new ErrorOptions.ErrorOptionsBuilder().message("Error parsing 'Views' connection property: {0}", new Object[] { StringUtils.getMessage(e) }).build());
			}
		}

		return viewNames;
	}

	// Gets the Swagger document.
	public static SwaggerDocument getSwaggerDocument(
			ProviderContext context,
			ConnectionSettings connSettings) throws ProviderException {

		RequestProperties requestProps = prepareConnection(context);

		if (!StringUtils.isNullOrEmpty(requestProps.get("token"))) {
			requestProps.set("authorization", "Bearer " + requestProps.get("token"));
		}

		String subpath = "swagger.json";
		String baseUrl = requestProps.get("url");
		String company = connSettings.get("Company");
		String quotedCompany = StringUtils.quote(company);
		// The company is quoted before being put into the query string.
		String queryString = "?company=" + quotedCompany;

		String swaggerUrl = baseUrl + subpath + queryString;

		SwaggerClient swaggerClient = new SwaggerClient();
		try {
			return swaggerClient.fetch(requestProps, swaggerUrl, connSettings.getLogger());

		} catch (ProviderException e) {
			RequestHandler.handleError(e, connSettings, requestProps);
			// A 403 is rethrown as a converted exception, while every other status rethrows the
			// original after error handling.
			if (ExceptionFactory.getStatusCode(e).equals("403")) {
				throw ExceptionFactory.from(e).toException(false);
			} else {
				throw e;
			}
		}
	}

	// Builds the update body of the request.
	public static JsonBuilder buildUpdateBody(
			ConnectionSettings connSettings,
			SyncRequest request,
			TableInfo table,
			FieldCollection fields,
			Hashtable<String, FieldMapping> aggregateMap)
			throws ProviderException {

		JsonBuilder json = new JsonBuilder();

		// Hashtable key order is not defined, so the order of properties in the built JSON body
		// does not follow the order of the mapped columns.
		for (Enumeration enumer = aggregateMap.keys(); enumer.hasMoreElements();) {
			String key = (String) enumer.nextElement();
			FieldMapping mapping = aggregateMap.get(key);
			boolean useAlias = false;

			if (request.getOperation() == OperationType.SELECT) {
				useAlias = true;
			}

			String path = "/json/" + (useAlias ? mapping.alias : mapping.name);
			// An empty value is dropped for every operation except UPDATE, where it is still
			// written so the field can be cleared.
			if (StringUtils.isNullOrEmpty(mapping.value) && request.getOperation() != OperationType.UPDATE) {
				continue;
			}

			FieldInfo leftCol = fields.getField(key);

			ColumnKind kind = ColumnKind.Direct;
			// The "#temp" suffix check is case-insensitive and takes precedence over the JSON
			// check, so a value ending in "#temp" is always handled as a temp table.
			if (StringUtils.endsWith(mapping.value, "#temp", true)) {
				kind = ColumnKind.TempTable;
			} else if (StringUtils.endsWith(mapping.value, "}", true) && StringUtils.toBoolean(leftCol.get("other:isnavigation"), false)
					&& !StringUtils.isNullOrEmpty(leftCol.get("other:internalcolumnname"))) {
				kind = ColumnKind.JSON;
			}

			if (kind == ColumnKind.Direct) {
				json.add(path, mapping.value, mapping.type);
			} else if (!StringUtils.toBoolean(leftCol.get("other:isnavigation"), false)
					|| StringUtils.isNullOrEmpty(leftCol.get("other:internalcolumnname"))) {
				// Only navigation columns with an internal column name can take a child table or JSON value.
				throw ExceptionBuilder.error(
						"A child table mapped to the aggregate '{0}' does not exist. Please update this field using an aggregate value instead of #Temp table.",
						key);

			} else { // This is a JSON expand column.
				// The child table's name is the parent table name plus "_" plus the column's
				// internal name, so a parent "SalesOrder" with internal column "Details" looks up
				// "SalesOrder_Details".
				String childTableName = table.getName() + "_" + leftCol.get("other:internalcolumnname");
				TableInfo childTable = PropertyHelper.getTable(connSettings, null, null, childTableName, true, false);

				if (kind == ColumnKind.TempTable) {
					RequestProperties[] values;
					try {
						values = TempTableQuery.query(connSettings.getTempStore(), mapping.value, key, "", true, true);
						// An empty temp table adds nothing for this aggregate and moves on to the
						// next key instead of failing.
						if (values.length == 0) {
							continue;
						}
					} catch (Exception e) {
						throw ExceptionFactory.wrap(e);
					}

					FieldCollection childFields = PropertyHelper.getColumns((MetadataProvider) connSettings, childTableName);
					boolean isNavTable = StringUtils.equalsIgnoreCase(childTable.get("other:TableKind"), "navigation_set");

					for (int i = 0; i < values.length; i++) {
						RequestProperties current = values[i];
						for (String cKey : current.getNames()) {
							FieldInfo colInfo = childFields.getField(cKey);
							int flags = PropertyHelper.getFlags(colInfo.getDataType(), ValueFlags.DEFAULT);

							// Every column is written under its value path, with or without the value-path marker.
							String accessor = colInfo.get("other:internalcolumnname") + "/value";

							if (isNavTable) {
								String leftAccessor = childTable.get("OTHER:EXPAND");
								String[] combination = StringUtils.splitPath(accessor, leftAccessor);
								// For navigation sets each temp-table row becomes element i of
								// the expand array, so the second row of expand "Details"
								// writes to "/json/Details[1]" followed by the rest of the
								// accessor past the expand prefix.
								path = "/json/" + leftAccessor + "[" + i + "]" + combination[1];

								json.add(path, current.get(cKey), flags);
							} else {
								json.add("/json/" + accessor, current.get(cKey), flags);
							}
						}
					}
				} else { // Regular JSON value, written raw under the expand path.
					String baseAccessor = childTable.get("OTHER:EXPAND");
					// Raw mode is switched on for the whole builder and stays on for any later
					// keys in this loop.
					json.setAllowRaw(true);
					json.add("/json/" + baseAccessor, mapping.value, ValueFlags.RAW);
				}
			}
		}

		return json;
	}

	// Builds the hashtable to transform columns to match the right value for partial updates and inserts when mapping them to the json body.
	public static Hashtable<String, String> buildColumnMap(FieldCollection fields)
			throws ProviderException {

		// Map each non-navigation column to its internal column name with a _value suffix.
		Hashtable<String, String> columnMap = new Hashtable<String, String>();
		for (int i = 0; i < fields.getCount(); i++) {
			FieldInfo column = fields.getFieldAt(i);
			if (StringUtils.toBoolean(column.get("other:isnavigation"), false)) {
				continue;
			}

			String createdValue = column.get("other:internalcolumnname");
			if (!StringUtils.isNullOrEmpty(createdValue)) {
				// Dots and slashes become underscores, so "Customer.Name" maps to
				// "Customer_Name_value".
				createdValue = createdValue.replace(".", "_").replace("/", "_") + "_value";

				// Add a crude map of the aliased column to the column expression.
				String aliasedColumn = column.getName();
				// Columns whose alias already equals the generated name get no entry; keys are
				// lowercased so lookups must lowercase too.
				if (!StringUtils.equalsIgnoreCase(createdValue, aliasedColumn)) {
					columnMap.put(aliasedColumn.toLowerCase(), createdValue);
				}
			}
		}

		return columnMap;
	}

	// Checks whether the provider exception contains specific (hardcoded) text.
	public static boolean isNullReferenceError(ProviderException ex) {
		String error = StringUtils.getMessage(ex);

		return StringUtils.contains(error, "Object reference not set to an instance of an object", true);
	}

	// Checks whether the specified schema information contains a specific property.
	public static boolean hasExpand(TableInfo table) {
		return !StringUtils.isNullOrEmpty(table.get("other:expand"));
	}

	// Checks whether the specified schema information contains a specific property.
	public static boolean isInquiry(TableInfo table) {
		return StringUtils.parseBoolean(table.get("other:inquiry"), false);
	}

	// Checks whether the specified schema information contains a specific property.
	public static boolean isCustomField(FieldInfo col) {
		return StringUtils.parseBoolean(col.get("other:customfield"), false);
	}

	// Checks whether the specified schema information contains a specific property.
	public static boolean isIncludedInSelect(FieldInfo col) {
		// Unlike the other flags, this defaults to true when the property is absent.
		return StringUtils.parseBoolean(col.get("other:includeinselect"), true);
	}

	// Checks whether the specified schema information contains a specific property.
	public static boolean isNavigation(FieldInfo col) {
		return StringUtils.parseBoolean(col.get("other:isnavigation"), false);
	}

	// Returns the internal column name of the column.
	public static String getInternalColumnName(FieldInfo col) {
		return col.get("other:internalcolumnname");
	}

	// Checks whether the column is a key or an alternate key.
	public static boolean isKeyField(FieldInfo col) {
		return col.isKey()
				|| StringUtils.parseBoolean(col.get("other:col_alternate_key"), false);
	}
}
