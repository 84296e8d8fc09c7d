/*
 * Names SQL types by their java.sql.JDBCType names.
 */
package ObneDor;

import java.sql.JDBCType;

/**
 * The ANSI type mapping: type names as java.sql.JDBCType names them.
 */
class DefaultTypeMapper implements TypeMapper
{
    @Override
    public String getTypeName(int sqlType)
    {
        // A code with no JDBCType throws IllegalArgumentException; Types.VARCHAR gives "VARCHAR".
        return JDBCType.valueOf(sqlType).getName();
    }
}
