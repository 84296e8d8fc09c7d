/*
 * Every operation calls execute or prepareRequest first to sign in the request values. The loaders
 * then build addresses from the same values: getParentUrl fills a table's href, and buildEntityUrl
 * appends a key. getBaseApiUrl is the common root of all of them.
 */
package ObneDor;

import java.util.Arrays;

/**
 * The request set-up of the provider's operations: signing the request values in
 * (SharePointConnector.connect), the table's registered definition (other:TableHref ...) and the
 * addresses under the site's /_api/: the table's collection with its parent key in place of {0}
 * (getParentUrl), an entity (buildEntityUrl) and $metadata.
 */
public class QueryBuilder
{
    /** Signs params in; when they name a table (TableName), adds its definition and primarykey (Id; PeriodId for TimeSheets). */
    public static void execute(SchemaConfigurer op, ClientContext ctx, RequestParams params) throws ConfigException
    {
        // Signing in comes first, so the registry read below goes out as an authenticated request.
        SharePointConnector.connect(params, ConfigBuilder.build(ctx));
        String table = params.get("TableName");
        // The definition is looked up at most once per context; the table name matches without
        // case, and the last matching row wins.
        if (ctx.getDefinition() == null && !StringUtils.isEmpty(table))
        {
            for (RequestParams row : ctx.execute(new ProjectSchemaRegistrar(), params))
                if (table.equalsIgnoreCase(row.get("TableName")))
                    ctx.setDefinition(row);
            if (ctx.getDefinition() == null)
                throw new ConfigException("500", StringUtils.format("Could not find the table {0}.", table));
        }
        StringUtils.applyDefinition(ctx.getDefinition(), params, false);
        // A timesheet is its period's one TimeSheet, keyed by PeriodId alone (the key ProjectListColumns gives it).
        if (params.get("primarykey") == null)
            params.set("primarykey", "TimeSheets".equalsIgnoreCase(table) ? "PeriodId" : "Id");
    }

    /** Signs the request in; for metadata, points it at the service's $metadata. */
    public static void prepareRequest(SchemaConfigurer op, ClientContext ctx, RequestParams request, boolean metadata) throws ProviderException
    {
        try
        {
            SharePointConnector.connect(request, ConfigBuilder.build(ctx));
            if (metadata)
                request.set("url", getBaseApiUrl(request) + "ProjectServer/$metadata");
        }
        catch (ProviderException e)
        {
            throw e;
        }
        catch (ConfigException e)
        {
            throw new ProviderException(e.getCode(), e.getMessage());
        }
    }

    /** The site's API address, such as http://host/sites/pwa/_api/. */
    public static String getBaseApiUrl(RequestParams params) throws ConfigException
    {
        String url = StringUtils.firstNonEmpty(params.get("baseurl"), params.get("url"));
        return url + (url.endsWith("/") ? "" : "/") + "_api/";
    }

    /** The table's collection: other:TableHref under ProjectServer/, its {0} the first parent key's value as ('value'). */
    public static String getParentUrl(RequestParams params) throws ConfigException
    {
        String href = params.get("other:TableHref");
        // For example, an href of "Projects{0}/Tasks" with the first parent key ProjectId = abc
        // gives ".../_api/ProjectServer/Projects('abc')/Tasks".
        if (href.contains("{0}"))
        {
            String[] keys = ConfigBuilder.getKeys(params);
            // A table with no parent keys uses the Id value for {0}.
            String key = keys.length > 0 ? keys[0] : "Id";
            String value = params.get(key);
            // A blank parent value would produce an address such as ('') that names no entity, so
            // this stops the request.
            if (StringUtils.isBlank(value))
                throw new ConfigException("500", StringUtils.format("{0} is required to read {1}.", key, params.get("TableName")));
            href = href.replace("{0}", "('" + value + "')");
        }
        return getBaseApiUrl(params) + "ProjectServer/" + href;
    }

    /**
     * The collection's address, with the primary key value (the input primarykey names) as ('value') or (guid'value') when withKey and it is given;
     * a primary key that is a parent key already stands in the address (TimeSheets: TimeSheetPeriods('PeriodId')/TimeSheet).
     */
    public static String buildEntityUrl(RequestParams params, boolean withKey, boolean asGuid) throws ConfigException
    {
        String url = getParentUrl(params);
        String key = StringUtils.defaultString(params.get("primarykey"), "Id"), id = params.get(key);
        // With primarykey Id, Id 7 and withKey set, "(…)('7')" is appended, or "(guid'7')" when
        // asGuid is set; a blank id, or a key that is also a parent key, adds nothing.
        if (withKey && !StringUtils.isBlank(id) && !Arrays.asList(ConfigBuilder.getKeys(params)).contains(key))
            url += asGuid ? "(guid'" + id + "')" : "('" + id + "')";
        return url;
    }
}
