/*
 * Every type other than BOOLEAN maps to varchar. getTypeDefinition adds a length only when the
 * type is VARCHAR and withLength is Boolean.TRUE; a null withLength counts as false. So
 * (Types.VARCHAR, 2000, true) gives varchar(2000), and (Types.INTEGER, 10, true) gives plain
 * varchar.
 */
package ObneDor;

import java.sql.Types;

/**
 * The SQL type names of the procedures' parameters (varchar, or bool for BOOLEAN) and a
 * type's definition as a column declares it, such as varchar(2000).
 */
public class SqlTypes
{
    public static String getTypeName(int sqlType)
    {
        return sqlType == Types.BOOLEAN ? "bool" : "varchar";
    }

    /** The type's name, with (length) for varchar when withLength. */
    public static String getTypeDefinition(int sqlType, int length, Boolean withLength)
    {
        String name = getTypeName(sqlType);
        return sqlType == Types.VARCHAR && Boolean.TRUE.equals(withLength) ? name + "(" + length + ")" : name;
    }
}
