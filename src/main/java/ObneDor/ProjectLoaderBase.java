/*
 * Loads the rows of one server table into the client context, page by page. A subclass's load must
 * call initialize first, because executeLoad reads requestParams and settings. executeLoad sets
 * metadata, pageSize, cdataOffset and pageRows; commit, addRequestParams, applyPagingParams and
 * canFetchMore then read these fields, so they hold meaning only during a load. Each batch runs
 * one AsyncPageProvider over a fresh copy of requestParams. canFetchMore decides after each batch
 * whether another batch starts at the next $skip.
 */
package ObneDor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The base of the loaders that read a table's rows from the server. After the
 * subclass set up requestParams (signed in, with the table's definition), executeLoad GETs the
 * table's address (entityUrl for a single-row read without paging, else listUrl, else
 * buildQueryPath for all rows or buildFilterPath for a filter;
 * prepareUrl may change the url) with $select (StageFieldsBuilder), $expand and the paging items
 * of applyPagingParams ($top=PageSize, $skip), reads each page's parts through AsyncPageProvider
 * (which follows the server's next links, with the connection's Timeout), and commits one
 * row per entity with the table's columns. A parent key column takes the value given with the
 * request; rows that do not match the filter's values are left out.
 */
public abstract class ProjectLoaderBase implements SchemaConfigurer
{
    /**
     * The signed-in inputs of the load; each batch copies them, so per-batch url and paging
     * changes never reach this object.
     */
    protected SchemaSettings requestParams;
    /**
     * After initialize this is the same object as requestParams, so a PageSize read here sees the
     * request's own value.
     */
    protected SchemaSettings settings;
    protected String format = "JSON";
    protected CacheHelper cacheHelper = new CacheHelper();
    protected boolean pagingEnabled = true;
    protected String idColumn;
    protected String listUrl;
    protected String entityUrl;
    /**
     * The number of rows read so far over all batches of this load; applyPagingParams sends it as
     * $skip for the next batch.
     */
    protected int cdataOffset;
    private EntityMetadata metadata;
    private int pageSize;
    /**
     * The number of rows the current batch returned; it is reset to zero at the start of each
     * batch.
     */
    private int pageRows;

    public abstract void load(ClientContext context) throws ConfigException;

    @Override
    public void execute(ClientContext context) throws ConfigException
    {
        load(context);
    }

    protected void initialize(ClientContext context)
    {
        requestParams = context.getSettings();
        settings = requestParams;
    }

    protected void executeLoad(ClientContext context) throws ConfigException
    {
        // metadata must be set before any commit, because commit and addRequestParams walk its
        // columns.
        metadata = ConfigBuilder.buildColumns(context);
        FilterSpec filter = ConfigBuilder.buildFilterInfo(context);
        pageSize = settings.getInt("PageSize", 1000);
        // For example, with paging off and entityUrl set, that single entity is read; otherwise
        // listUrl wins when set; otherwise the collection address comes from buildQueryPath or
        // buildFilterPath, which both give getParentUrl here.
        String url = !pagingEnabled && entityUrl != null ? entityUrl : listUrl != null ? listUrl : ConfigBuilder.isAllFilter(filter)
                ? buildQueryPath(filter.values, filter, 0, false, requestParams, null)
                : buildFilterPath(null, filter, 0);
        // The url passes through requestParams so that an override of prepareUrl can rewrite it;
        // it is then read back.
        requestParams.set("url", url);
        prepareUrl();
        url = requestParams.get("url");
        String select = new StageFieldsBuilder().select(ConfigBuilder.buildQueryRequest(context).getPage(), metadata,
                cacheHelper.hasOption("ExpandAll") ? "ExpandAll" : "");
        // The offset is reset so that a second load on the same loader starts without $skip.
        cdataOffset = 0;
        do
        {
            RequestParams p = new RequestParams();
            // The per-batch copy keeps the transport's url changes and the method and postdata
            // below out of requestParams.
            p.putAll(requestParams);
            List<String> query = new ArrayList<String>();
            if (!StringUtils.isEmpty(select))
                query.add("$select=" + StringUtils.encode(select));
            if (!StringUtils.isEmpty(p.get("expand")))
                query.add("$expand=" + StringUtils.encode(p.get("expand")));
            if (pagingEnabled)
                applyPagingParams(p, true, new Hashtable<String, String>(), p.get("TableName"), null, 0, false, pageSize,
                        new Hashtable<String, String>(), query);
            p.set("method", "GET");
            // Setting null removes postdata from the copy, so the GET carries no body taken over
            // from the inputs.
            p.set("postdata", null);
            Hashtable<String, String> first = new Hashtable<String, String>();
            first.put("url", url + (query.isEmpty() ? "" : "?" + String.join("&", query)));
            pageRows = 0;
            // The provider hands each page's address to the transport, including the server's next
            // links; the transport points the copy at it and returns the raw body.
            Transport transport = q -> {
                p.set("url", q.get("url"));
                return context.request(p).getResponseBody();
            };
            try (AsyncPageProvider pages = new AsyncPageProvider(transport, ConfigBuilder.build(context), context, first, new Options(2),
                    new RequestContext(p.get("TableName")), null, 0))
            {
                while (pages.advance())
                {
                    pageRows += pages.getRows().size();
                    cdataOffset += pages.getRows().size();
                    for (RequestParams r : pages.getRows())
                        commit(context, r, filter);
                }
            }
            catch (ConfigException e)
            {
                // A ConfigException passes through unchanged; any other failure is wrapped with
                // code "500" and its message.
                throw e;
            }
            catch (Exception e)
            {
                throw new ConfigException("500", StringUtils.messageOf(e), e);
            }
        }
        while (canFetchMore());
    }

    private void commit(ClientContext context, RequestParams r, FilterSpec filter) throws ConfigException
    {
        // This gives the entity its path-style names (Phase/Id as phase_id) copied from
        // column-named values, so valueOf can find them by path.
        addRequestParams(r);
        RequestParams row = new RequestParams();
        for (Column c : metadata.getColumns())
        {
            // A parent key is part of the address rather than the entity, so its value comes from
            // the request inputs; a key column that the entity lacks falls back to them too.
            String v = c.isParentKey() ? requestParams.get(c.name) : valueOf(r, c);
            if (v == null && c.key)
                v = requestParams.get(c.name);
            row.set(c.name, v);
        }
        // Every filter value must match the row's value without regard to case, and a missing
        // value compares as ""; one mismatch drops the row, and an empty filter keeps every row.
        for (FieldValue f : filter.values.values())
            if (!f.value.equalsIgnoreCase(StringUtils.defaultString(row.get(f.column.name), "")))
                return;
        // All column values are set before commitRow, so a committed row never mixes values with
        // those of an earlier row.
        for (Column c : metadata.getColumns())
            context.setValue(c.name, row.get(c.name));
        context.commitRow();
    }

    /** The value at path (Phase/Id is read as Phase_Id), else the value the row names after the column. */
    private static String valueOf(RequestParams r, Column c)
    {
        String v = c.path == null ? null : r.get(c.path.replace('/', '_'));
        return v != null ? v : r.get(c.name);
    }

    /** Another page is read while the last one was full. */
    protected boolean canFetchMore()
    {
        // With paging off or pageSize 0, one batch is read; pageRows counts the pages of next
        // links too, so it can exceed pageSize.
        return pagingEnabled && pageSize > 0 && pageRows >= pageSize;
    }

    /** Request values taken from the columns' values: by lower-case path (or name) with '_' for '/', the column's name. */
    public Hashtable<String, String> buildParams(Column[] columns, boolean includeInsertOnly, boolean useColumnName) throws ConfigException
    {
        // For example, a column named PhaseId with path Phase/Id gives phase_id → PhaseId; parent
        // keys are left out, and a later column with the same key replaces an earlier one.
        Hashtable<String, String> params = new Hashtable<String, String>();
        for (Column c : columns)
            if (!c.isParentKey())
                params.put((useColumnName ? c.name : c.path).toLowerCase().replace('/', '_'), c.name);
        return params;
    }

    /** The address that reads every row: the table's collection. */
    protected String buildQueryPath(Hashtable<String, FieldValue> keyValues, FilterSpec filterInfo, double fetchMoreKey, boolean setOrderByClause,
            RequestParams _requestParams, String filter) throws ConfigException
    {
        // The keys, filter and order arguments are not used; the address is always the whole
        // collection.
        return QueryBuilder.getParentUrl(_requestParams);
    }

    /** The address that reads the rows of a filter: the table's collection. */
    protected String buildFilterPath(BooleanExpression where, FilterSpec filterInfo, double offset) throws ConfigException
    {
        // The where clause and offset are not used, so rows are filtered in commit instead.
        return QueryBuilder.getParentUrl(requestParams);
    }

    /** Changes the request's url or expand before the reads; the base changes nothing. */
    public void prepareUrl() throws ConfigException
    {
    }

    /** Adds the values of buildParams to a request: each named value that the row gives. */
    public void addRequestParams(RequestParams params) throws ConfigException
    {
        // A path-style name is filled only when it is still unset and the column-named value is
        // present, so values the server gave under the path win.
        Hashtable<String, String> names = buildParams(metadata.getColumns(), false, false);
        for (String name : names.keySet())
            if (params.get(name) == null && params.get(names.get(name)) != null)
                params.set(name, params.get(names.get(name)));
    }

    /** Adds the paging items: $top=limit (when above 0), $skip=the rows read so far, and where when given. */
    protected void applyPagingParams(RequestParams _requestParams, boolean dataSet, Hashtable<String, String> readProps, String tableName, String where,
            int memberCount, boolean isProcedure, int limit, Hashtable<String, String> cmdTimeoutSet, List<String> params) throws ConfigException
    {
        // For example, limit 500 with cdataOffset 1500 adds $top=500 and $skip=1500; the other
        // arguments are not used here.
        if (limit > 0)
            params.add("$top=" + limit);
        if (cdataOffset > 0)
            params.add("$skip=" + cdataOffset);
        if (!StringUtils.isEmpty(where))
            params.add(where);
    }
}
