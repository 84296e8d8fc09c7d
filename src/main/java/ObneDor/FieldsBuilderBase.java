/*
 * select stores the schema and the mode, then buildSelect walks the page's columns in order. For
 * each column the schema knows that is not a pseudo column, it appends the column's path through
 * AbstractOperation.appendStage into the shared text and order list.
 */
package ObneDor;

import java.util.ArrayList;

/**
 * The builder of a read's $select list: the paths of the page's columns (none for
 * "*"), parent keys (CData.) left out; expandMode "ExpandAll" is set when every column is read.
 */
public abstract class FieldsBuilderBase
{
    protected String expandMode = "";
    protected EntityMetadata schema;

    /** The $select list of the page over the table's columns. */
    public String select(PageRange page, EntityMetadata schema, String expandMode) throws ConfigException
    {
        this.schema = schema;
        // A null mode becomes an empty string.
        this.expandMode = StringUtils.defaultString(expandMode, "");
        return buildSelect(page);
    }

    protected String buildSelect(PageRange page) throws ConfigException
    {
        StringBuilder fields = new StringBuilder();
        ArrayList order = new ArrayList();
        // Columns absent from the schema are dropped without notice.
        for (ColumnOperand op : page.getColumns())
            if (schema.hasColumn(op.getName()) && !isPseudoColumn(op.getName()))
                appendExpanded(schema.getColumn(op.getName()), resolveChildren(op.getName(), schema), fields, order);
        return fields.toString();
    }

    protected boolean isPseudoColumn(String name) throws ConfigException
    {
        // The base treats no column as a pseudo column; a subclass can exclude some.
        return false;
    }

    /** The column's path, such as Phase/Id. */
    protected String resolveChildren(String name, EntityMetadata schema)
    {
        Column c = schema.getColumn(name);
        // Null when the name is unknown, and appendExpanded skips a null path.
        return c == null ? null : c.path;
    }

    /** Appends the column's path once, unless it is a parent key. */
    protected void appendExpanded(ColumnMeta column, String path, StringBuilder fields, ArrayList order)
    {
        // The CData. test is case-sensitive and applies to the path, not to the column name.
        if (path != null && !path.startsWith("CData."))
            AbstractOperation.appendStage(path, fields, order);
    }
}
