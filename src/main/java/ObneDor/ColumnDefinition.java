/*
 * Holds one column's description as public mutable fields and exposes them through the ColumnMeta
 * and ColumnInfo getters. Loaders either fill the fields directly after the no-argument
 * constructor or set them through the long constructor. ColumnListBase builds one definition per
 * entity property, and Column copies one to add the parent-key test.
 */
package ObneDor;

import java.util.Hashtable;

/**
 * The full definition of a result or table column. The schema loaders fill the
 * public fields; extraProperties holds the column's named attributes.
 */
public class ColumnDefinition implements ColumnMeta, ColumnInfo
{
    public int id;
    public String catalog;
    public String schema;
    public String table;
    public String name;
    public String label;
    /**
     * Where the column's value is found. The long constructor starts it equal to name, and
     * Column.isParentKey reads it looking for a CData. prefix.
     */
    public String path;
    public String source;
    public int sqlType;
    public boolean key;
    public boolean required;
    public boolean nullable;
    public boolean readOnly;
    public String description;
    public String typeName;
    public String originalTypeName;
    /**
     * The service's type name, such as Edm.Int32, from which ColumnListBase derives sqlType.
     */
    public String edmType;
    public String linkedTable;
    public String linkedType;
    /**
     * Named attributes read by getAttribute; when this is null, every attribute reads as null.
     */
    public Hashtable<String, String> extraProperties;

    public ColumnDefinition()
    {
    }

    public ColumnDefinition(int id, String catalog, String schema, String table, String baseTable, String name, String label,
            int sqlType, int displaySize, int columnSize, int precision, int scale, boolean key, boolean autoIncrement,
            boolean required, boolean nullable, boolean readOnly, boolean searchable, boolean signed, String description,
            String typeName, Hashtable<String, String> extraProperties)
    {
        this.id = id;
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
        this.name = name;
        this.label = label;
        this.path = name;
        this.sqlType = sqlType;
        this.key = key;
        this.required = required;
        this.nullable = nullable;
        this.readOnly = readOnly;
        this.description = description;
        this.typeName = typeName;
        this.extraProperties = extraProperties;
    }

    public int getId()
    {
        return id;
    }

    public String getCatalog()
    {
        return catalog;
    }

    public String getSchema()
    {
        return schema;
    }

    public String getTable()
    {
        return table;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getAttribute(String attributeName)
    {
        return extraProperties == null ? null : extraProperties.get(attributeName);
    }
}
