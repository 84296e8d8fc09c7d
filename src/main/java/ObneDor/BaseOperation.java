/*
 * Both constructors start the name at INSERT; the one taking a ConnectionSource also asks it for
 * the dialect and lets its exception through. copyFrom lets one operation carry on another's
 * settings, sharing the same TypeMapper and SqlDialect objects rather than copies of them.
 */
package ObneDor;

/**
 * The base of write operations on a table: the operation's name, its type mapping and
 * the dialect of its connection (none when made without one).
 */
public abstract class BaseOperation
{
    protected String operationName;
    TypeMapper typeMapper;
    SqlDialect dialect;

    protected BaseOperation(TypeMapper typeMapper)
    {
        this.typeMapper = typeMapper;
        operationName = "INSERT";
    }

    protected BaseOperation(ConnectionSource source, TypeMapper typeMapper) throws Exception
    {
        this(typeMapper);
        dialect = source.getDialect();
    }

    /**
     * Takes over the other operation's name, type mapping and dialect.
     */
    protected void copyFrom(BaseOperation other)
    {
        operationName = other.operationName;
        typeMapper = other.typeMapper;
        dialect = other.dialect;
    }
}
