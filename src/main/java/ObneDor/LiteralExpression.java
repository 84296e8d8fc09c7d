/*
 * Holds one constant with its type and converts it on request to a boolean, double, string or
 * date. When the value is null or cannot be converted, the caller's default is returned. The
 * constructor also records the value as the expression's constant value, so evaluation can use it
 * directly.
 */
package ObneDor;

/**
 * A constant in an expression. A value that cannot be read as the type asked for
 * gives the default passed in.
 */
public class LiteralExpression extends FilterExpression implements LiteralValue
{
    private final ValueType type;
    private final Object value;

    public LiteralExpression(ValueType type, Object value)
    {
        // A null value always gets type NULL whatever type was passed, and its constant is
        // UNKNOWN.
        this.type = value == null ? ValueType.NULL : type;
        this.value = value;
        setConstantValue(value == null ? ValueLogic.UNKNOWN : new ValueNode(value));
    }

    @Override
    public ValueType getType()
    {
        return type;
    }

    @Override
    public Object getValue()
    {
        return value;
    }

    @Override
    public boolean asBoolean(boolean defaultValue)
    {
        if (value instanceof Boolean)
            return (Boolean) value;
        if (value instanceof Number)
            return ((Number) value).doubleValue() != 0;
        return value == null ? defaultValue : StringUtils.toBoolean(value.toString(), defaultValue);
    }

    @Override
    public double asDouble(double defaultValue)
    {
        if (value instanceof Number)
            return ((Number) value).doubleValue();
        try
        {
            // Text is trimmed first, so " 3.5 " gives 3.5, and unparseable text gives the default.
            return value == null ? defaultValue : Double.parseDouble(value.toString().trim());
        }
        catch (NumberFormatException ex)
        {
            return defaultValue;
        }
    }

    @Override
    public String asString(String defaultValue)
    {
        return value == null ? defaultValue : value.toString();
    }

    @Override
    public DateTime asDate(DateTime defaultValue)
    {
        if (value instanceof DateTime)
            return (DateTime) value;
        if (value instanceof java.util.Date)
            return new DateTime(((java.util.Date) value).getTime());
        try
        {
            // Any runtime failure while parsing the text gives the default instead of being
            // thrown.
            return value == null ? defaultValue : new DateTime(DateTime.parse(value.toString(), true));
        }
        catch (RuntimeException ex)
        {
            return defaultValue;
        }
    }
}
