package ObneDor;

import java.sql.JDBCType;
import java.sql.Types;

/**
 * The ANSI type mapping: literals as VARCHAR, DECIMAL, BOOLEAN or TIMESTAMP, and
 * type names as java.sql.JDBCType names them.
 */
class DefaultTypeMapper implements TypeMapper
{
    @Override
    public int getSqlType(ValueType type)
    {
        switch (type)
        {
            case NULL: return Types.NULL;
            case BOOLEAN: return Types.BOOLEAN;
            case NUMBER: return Types.DECIMAL;
            case DATETIME: return Types.TIMESTAMP;
            default: return Types.VARCHAR;
        }
    }

    @Override
    public String getTypeName(int sqlType)
    {
        return JDBCType.valueOf(sqlType).getName();
    }
}
