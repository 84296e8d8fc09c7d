/*
 * Copies a ColumnDefinition's fields into a Column so loaders can ask whether the column is a
 * parent key. The copy shares the same extraProperties Hashtable as the source.
 */
package ObneDor;

/**
 * A column of a table that a loader reads: its definition from the table's column
 * list, and whether it is a parent key, whose value comes from the request instead of the row.
 */
public class Column extends ColumnDefinition
{
    public Column(ColumnDefinition d)
    {
        name = d.name;
        path = d.path;
        table = d.table;
        sqlType = d.sqlType;
        key = d.key;
        required = d.required;
        nullable = d.nullable;
        readOnly = d.readOnly;
        description = d.description;
        typeName = d.typeName;
        edmType = d.edmType;
        extraProperties = d.extraProperties;
    }

    /** A parent key: the key value given with the request (path CData.Id). */
    public boolean isParentKey()
    {
        // The null check matters because a definition made with the no-argument constructor leaves
        // path null; a path such as CData.Id counts, a plain Id does not.
        return path != null && path.startsWith("CData.");
    }
}
