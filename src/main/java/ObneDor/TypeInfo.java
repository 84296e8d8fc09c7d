/*
 * An immutable holder for type metadata. Its fields are public and final and are set only by the
 * package-private constructor.
 */
package ObneDor;

/**
 * The type of a value: its java.sql.Types code, precision, scale and display size.
 */
final class TypeInfo
{
    public final int sqlType;
    public final int precision;
    public final int scale;
    public final int displaySize;

    TypeInfo(int sqlType, int precision, int scale, int displaySize)
    {
        this.sqlType = sqlType;
        this.precision = precision;
        this.scale = scale;
        this.displaySize = displaySize;
    }
}
