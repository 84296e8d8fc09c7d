package ObneDor;

/**
 * A dialect's type mapping: the java.sql.Types code a literal is sent as, and the
 * database's name of a type (for CAST).
 */
interface TypeMapper
{
    int getSqlType(ValueType type);

    String getTypeName(int sqlType);
}
