package ObneDor;

/**
 * A named statement parameter with its java.sql.Types code (Types.OTHER when the
 * type is left to the value).
 */
public class Parameter
{
    private final String name;
    private final int sqlType;
    private final Object value;

    public Parameter(String name, int sqlType, Object value)
    {
        this.name = name;
        this.sqlType = sqlType;
        this.value = value;
    }

    public Parameter(String name, Object value)
    {
        this(name, java.sql.Types.OTHER, value);
    }

    public String getName()
    {
        return name;
    }

    public int getSqlType()
    {
        return sqlType;
    }

    public Object getValue()
    {
        return value;
    }
}
