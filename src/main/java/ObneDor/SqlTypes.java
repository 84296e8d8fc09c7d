package ObneDor;

import java.sql.Types;

/**
 * The SQL type names of the driver: the name of a java.sql.Types code and a type's
 * definition as a column declares it, such as varchar(2000).
 */
public class SqlTypes
{
    public static String getTypeName(int sqlType)
    {
        switch (sqlType)
        {
            case Types.VARCHAR: return "varchar";
            case Types.BOOLEAN: return "bool";
            case Types.INTEGER: return "int";
            case Types.BIGINT: return "bigint";
            case Types.SMALLINT: return "smallint";
            case Types.DOUBLE: return "double";
            case Types.DECIMAL: return "decimal";
            case Types.TIMESTAMP: return "datetime";
            default: return "varchar";
        }
    }

    /** The type's name, with (length) for varchar when withLength. */
    public static String getTypeDefinition(int sqlType, int length, Boolean withLength)
    {
        String name = getTypeName(sqlType);
        return sqlType == Types.VARCHAR && Boolean.TRUE.equals(withLength) ? name + "(" + length + ")" : name;
    }
}
