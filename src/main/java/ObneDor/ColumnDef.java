/*
 * A package-private subclass that only forwards every argument to ColumnDefinition's full
 * constructor, so code in the package can make a definition in one call.
 */
package ObneDor;

import java.util.Hashtable;

/**
 * A column definition made in one call; it is a ColumnDefinition.
 */
class ColumnDef extends ColumnDefinition
{
    ColumnDef(int id, String catalog, String schema, String table, String baseTable, String name, String label,
            int sqlType, int displaySize, int columnSize, int precision, int scale, boolean key, boolean autoIncrement,
            boolean required, boolean nullable, boolean readOnly, boolean searchable, boolean signed, String description,
            String typeName, Hashtable<String, String> extraProperties)
    {
        // The superclass stores only some of these arguments, and path starts out equal to name.
        super(id, catalog, schema, table, baseTable, name, label, sqlType, displaySize, columnSize, precision, scale, key,
                autoIncrement, required, nullable, readOnly, searchable, signed, description, typeName, extraProperties);
    }
}
