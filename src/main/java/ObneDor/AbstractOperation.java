/*
 * Base for the provider's operations. prepare must run first: it stores the context, its settings
 * and the connection info built from it, which finish and subclasses then use. Two static helpers
 * shape table reads. One decides whether a plain fetch covers the columns; the other builds a
 * field list without duplicates.
 */
package ObneDor;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The base of the provider's operations. prepare keeps the context, its params
 * (operationParams) and the connection (connectionParams, also as connection); finish commits a
 * result row that a sub-action gave on this operation's context.
 */
public abstract class AbstractOperation implements SchemaConfigurer, OperationInfo
{
    protected ClientContext context;
    protected SchemaSettings operationParams;
    protected ConnectionInfo connectionParams;
    protected RequestParams connection;
    protected final Hashtable<String, Object> operationState = new Hashtable<String, Object>();

    protected void prepare(ClientContext ctx) throws ConfigException
    {
        context = ctx;
        operationParams = ctx.getSettings();
        connectionParams = ConfigBuilder.build(ctx);
        // connection and connectionParams are the same object, seen under two types.
        connection = connectionParams;
    }

    @Override
    public void finish(RequestParams row) throws ConfigException
    {
        context.getRows().add(row);
    }

    /**
     * True when a plain read of the table gives every column: no column's path goes through a
     * navigation property (such as Phase/Id) and the query expands nothing.
     */
    public static boolean needsFullFetch(Column[] columns, SchemaSettings settings, PageRange options, boolean force)
    {
        // Any expansion asks for more than a plain read gives.
        if (options != null && !StringUtils.isEmpty(options.getExpand()))
            return false;
        for (Column c : columns)
            if (c.path != null && c.path.contains("/"))
                return false;
        return true;
    }

    /** Appends a Stages field path to the select list once, comma separated. */
    public static void appendStage(String path, StringBuilder fields, ArrayList order)
    {
        // order remembers the paths already added: appending Id, then Name, then Id gives Id,Name.
        if (StringUtils.isEmpty(path) || order.contains(path))
            return;
        order.add(path);
        fields.append(fields.length() == 0 ? "" : ",").append(path);
    }
}
