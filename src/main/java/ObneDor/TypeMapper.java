/*
 * Turns a java.sql.Types code into the database's own type name.
 */
package ObneDor;

/**
 * A dialect's type mapping: the database's name of a java.sql.Types code (for CAST).
 */
interface TypeMapper
{
    String getTypeName(int sqlType);
}
