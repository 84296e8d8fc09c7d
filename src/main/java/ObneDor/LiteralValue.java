/*
 * Describes reading a typed constant: its type, its raw value, and conversions that fall back to a
 * default.
 */
package ObneDor;

/**
 * A typed constant, readable as the Java value wanted.
 */
public interface LiteralValue
{
    ValueType getType();

    Object getValue();

    boolean asBoolean(boolean defaultValue);

    double asDouble(double defaultValue);

    String asString(String defaultValue);

    DateTime asDate(DateTime defaultValue);
}
