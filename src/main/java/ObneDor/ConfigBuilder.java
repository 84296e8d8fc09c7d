/*
 * Static helpers that turn a ClientContext into what an operation needs. buildFilterInfo depends
 * on buildColumns, which runs ProjectListColumns once and caches the table's columns in the
 * context's columns attribute. Later calls on the same context reuse those columns without
 * fetching the metadata again. buildQueryRequest likewise prefers a query already stored in the
 * query attribute.
 */
package ObneDor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What an operation builds from its context: the connection, the query it runs
 * (the "query" attribute, else all columns of the table that the TableName input names), its
 * filter (see buildFilterInfo) and the table's columns (from
 * ProjectListColumns over the server's $metadata, kept in the "columns" attribute).
 */
public class ConfigBuilder
{
    public static ConnectionInfo build(ClientContext context) throws ConfigException
    {
        ConnectionInfo connection = context.getProperties();
        // The connection is bound to the context before it is returned, so each caller gets one
        // tied to this context.
        connection.setContext(context);
        return connection;
    }

    public static ConnectionInfo getConnectionInfo(ClientContext context) throws ConfigException
    {
        return build(context);
    }

    public static QueryRequest buildQueryRequest(ClientContext context)
    {
        Object query = context.getAttribute("query");
        if (query instanceof QueryRequest)
            return (QueryRequest) query;
        EntityList<ColumnOperand> columns = new EntityList<ColumnOperand>();
        // The cast selects the columnName, alias constructor, because a bare null would fit both
        // two-argument constructors. The result is a plain, uncomputed column named *.
        columns.add(new ColumnRef("*", (String) null));
        return new QueryRequest(new PageRange(context.getParams().get("TableName"), columns));
    }

    /** The filter: the values of the parent keys and of the primary key given as inputs. */
    public static FilterSpec buildFilterInfo(ClientContext context) throws ConfigException
    {
        RequestParams params = context.getParams();
        Map<String, String> given = new HashMap<String, String>();
        for (String key : getKeys(params))
            if (params.get(key) != null)
                given.put(key.toLowerCase(), params.get(key));
        // Example: inputs TableName Orders and Id 5 with no primarykey give id Id, so given maps
        // id to 5. Keys are lowercased so that the column match below ignores case.
        String id = StringUtils.defaultString(params.get("primarykey"), "Id");
        if (params.get(id) != null)
            given.put(id.toLowerCase(), params.get(id));
        FilterSpec spec = new FilterSpec();
        // Only inputs that name an actual column of the table reach the filter; an input named
        // after no column is dropped.
        for (Column c : buildColumns(context).getColumns())
            if (given.containsKey(c.name.toLowerCase()))
                spec.values.put(c.name, new FieldValue(c, given.get(c.name.toLowerCase())));
        return spec;
    }

    public static EntityMetadata buildColumns(ClientContext context) throws ConfigException
    {
        Object cached = context.getAttribute("columns");
        if (cached instanceof EntityMetadata)
            return (EntityMetadata) cached;
        String table = context.getParams().get("TableName");
        ProjectListColumns lister = new ProjectListColumns();
        // The lister signs in on its params: a copy, so the caller's (such as a write's url) stay.
        RequestParams params = new RequestParams();
        params.putAll(context.getParams());
        context.execute(lister, params);
        List<Column> columns = new ArrayList<Column>();
        // Keeps only the lister's columns whose table equals TableName, ignoring case. A null
        // TableName matches none and gives empty metadata.
        for (ColumnDefinition d : lister.getCollectedColumns())
            if (d.table != null && d.table.equalsIgnoreCase(table))
                columns.add(new Column(d));
        EntityMetadata metadata = new EntityMetadata(columns.toArray(new Column[0]));
        context.setAttribute("columns", metadata);
        return metadata;
    }

    /** True when the filter names no value: every row is read. */
    public static boolean isAllFilter(FilterSpec filter)
    {
        return filter == null || filter.values.isEmpty();
    }

    /** The parent key columns of the table that the TableName value names (KeyColumnsRegistry). */
    public static String[] getKeys(RequestParams params)
    {
        return new KeyColumnsRegistry().getKeyColumns(params.get("TableName"));
    }

    public static List<String> getColumnKeys(Column[] columns)
    {
        List<String> names = new ArrayList<String>();
        for (Column c : columns)
            names.add(c.name);
        return names;
    }
}
