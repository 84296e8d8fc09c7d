/*
 * A subclass's open must call beforeOpen, fill request, then call afterOpen in that order, because
 * afterOpen sends request. collectColumns walks the parsed metadata and feeds columns through
 * addEntityColumns. That method sets currentTable for one entity type so adjustColumn files each
 * column under that table. Collected columns stay in the private list, which afterOpen writes out
 * as rows and ConfigBuilder reads afterwards through getCollectedColumns.
 */
package ObneDor;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of a column lister. open (beforeOpen, the subclass's request set-up,
 * afterOpen) reads the registered tables (schemaSource, from ProjectSchemaRegistrar), fetches the
 * service's $metadata with the prepared request, lets collectColumns pick the columns (each goes
 * through adjustColumn), and commits one row per column on the context: TableName, ColumnName,
 * DataTypeName, DataType, Path, IsKey, IsReadOnly, IsNullable, IsRequired, Description. Only the
 * columns of the table named by the TableName input are committed when it is given.
 */
public abstract class ColumnListBase implements SchemaConfigurer
{
    /**
     * The request afterOpen sends to fetch $metadata; the subclass fills it in open before
     * afterOpen runs.
     */
    protected final RequestParams request = new RequestParams();
    protected final RequestParams properties = new RequestParams();
    protected final List<ColumnDefinition> pendingColumns = new ArrayList<ColumnDefinition>();
    protected SchemaSource schemaSource;
    protected boolean cacheResults = true;
    protected boolean listTables = true;
    private final List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
    /**
     * Set only while addEntityColumns runs. adjustColumn uses it to pick the column's table, and
     * null makes the column fall back to its type name.
     */
    private String currentTable;

    public abstract void open(ClientContext ctx) throws ProviderException;

    protected abstract void collectColumns(ServiceMetadata metadata, ClientContext ctx) throws ProviderException;

    @Override
    public void execute(ClientContext ctx) throws ConfigException
    {
        open(ctx);
    }

    protected void beforeOpen(ClientContext ctx)
    {
        ConnectionInfo connection = ctx.getProperties();
        properties.set("catalogname", connection.getCatalogName());
        properties.set("schemaname", connection.getSchemaName());
        // schemaSource stays null until this runs, so open must call beforeOpen before anything
        // uses it.
        schemaSource = new SchemaSource(ctx);
    }

    protected void afterOpen(ClientContext ctx) throws ProviderException
    {
        String edmx;
        try
        {
            edmx = ctx.request(request).getResponseBody();
        }
        catch (ConfigException e)
        {
            // A failed request is rewrapped as a ProviderException that keeps the same code and
            // message.
            throw new ProviderException(e.getCode(), e.getMessage());
        }
        collectColumns(ServiceMetadata.parse(edmx), ctx);
        // With no TableName input, every collected column is written. Otherwise the comparison
        // ignores case, so orders matches a table named Orders, and a column whose table is null
        // is skipped.
        String table = ctx.getParams().get("TableName");
        for (ColumnDefinition c : columns)
        {
            if (table != null && !table.equalsIgnoreCase(c.table))
                continue;
            ctx.setValue("TableName", c.table);
            ctx.setValue("ColumnName", c.name);
            ctx.setValue("DataTypeName", c.edmType);
            ctx.setValue("DataType", c.sqlType);
            ctx.setValue("Path", c.path);
            ctx.setValue("IsKey", c.key);
            ctx.setValue("IsReadOnly", c.readOnly);
            ctx.setValue("IsNullable", c.nullable);
            ctx.setValue("IsRequired", c.required);
            ctx.setValue("Description", c.description);
            ctx.commitRow();
        }
    }

    /** The columns collected, each with its table in ColumnDefinition.table. */
    List<ColumnDefinition> getCollectedColumns()
    {
        return columns;
    }

    /** Adds a column of the entity type's properties for the table, each through adjustColumn. */
    protected void addEntityColumns(ServiceMetadata metadata, ClientContext ctx, String tableName, EntitySetInfo.EntityType type,
            MetadataSchema schema, EntitySetInfo entitySet, String typeName) throws ProviderException
    {
        // Sets the target table for the adjustColumn calls below and clears it afterwards, so
        // later direct adjustColumn calls fall back to the type name.
        currentTable = tableName;
        for (EntitySetInfo.Property p : type.properties.values())
        {
            ColumnDefinition col = new ColumnDefinition();
            col.name = p.name;
            // Each property becomes a fresh definition whose path is the bare property name, so
            // Column.isParentKey is false for these columns.
            col.path = p.name;
            col.edmType = p.type;
            col.sqlType = sqlTypeOf(p.type);
            col.nullable = p.nullable;
            col.key = type.keys.contains(p.name);
            col.typeName = typeName;
            col.originalTypeName = typeName;
            col.source = "OData";
            adjustColumn(col);
        }
        currentTable = null;
    }

    /** Takes the column into the list: into the table addEntityColumns works on, else the table named by its type name. */
    protected void adjustColumn(ColumnDefinition col) throws ProviderException
    {
        // Example: inside addEntityColumns for table Orders the column goes to Orders; called on
        // its own with typeName Ns.Order, it goes to Ns.Order.
        col.table = currentTable != null ? currentTable : col.typeName;
        for (ColumnDefinition c : pendingColumns)
            if (c.name.equalsIgnoreCase(col.name))
                return;
        if (currentTable != null)
            pendingColumns.add(col);
        columns.add(col);
    }

    /** Lists a table; only when listTables is set. */
    protected void addTableEntry(String name, String realName, String namespace)
    {
    }

    private static int sqlTypeOf(String edmType)
    {
        // A null type becomes the empty string first, because a switch on a null String throws
        // NullPointerException. The empty string and any unlisted type, such as Edm.Guid, map to
        // VARCHAR.
        switch (StringUtils.defaultString(edmType, ""))
        {
            case "Edm.Int32": return java.sql.Types.INTEGER;
            case "Edm.Int16": return java.sql.Types.SMALLINT;
            case "Edm.Int64": return java.sql.Types.BIGINT;
            case "Edm.Boolean": return java.sql.Types.BOOLEAN;
            case "Edm.DateTime": case "Edm.DateTimeOffset": return java.sql.Types.TIMESTAMP;
            case "Edm.Double": return java.sql.Types.DOUBLE;
            case "Edm.Decimal": return java.sql.Types.DECIMAL;
            default: return java.sql.Types.VARCHAR;
        }
    }

    /** The registered tables, from ProjectSchemaRegistrar run on the context's inputs. */
    protected static class SchemaSource
    {
        private final ClientContext ctx;

        SchemaSource(ClientContext ctx)
        {
            this.ctx = ctx;
        }

        /** The table rows (the caller asks for all: table is null). */
        public ColumnRow.Rows getColumns(String catalog, String schema, String table, boolean refresh) throws ProviderException
        {
            // catalog, schema, table and refresh are not used: every call runs
            // ProjectSchemaRegistrar on the context inputs and wraps each returned parameter set
            // as a row, in the order returned.
            ColumnRow.Rows rows = new ColumnRow.Rows();
            try
            {
                for (RequestParams r : ctx.execute(new ProjectSchemaRegistrar(), ctx.getParams()))
                    rows.add(new ColumnRow(r));
            }
            catch (ConfigException e)
            {
                throw new ProviderException(e.getCode(), e.getMessage());
            }
            return rows;
        }
    }
}
