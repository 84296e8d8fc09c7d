/*
 * Gives a column's precision, scale and display size from its java.sql.Types code. Any value the
 * caller passes replaces the matching default, and each of the three slots is replaced on its own.
 */
package ObneDor;

import java.sql.Types;

/**
 * The default precision, scale and display size of each java.sql.Types code.
 */
final class TypeMetrics
{
    private TypeMetrics()
    {
    }

    /**
     * Returns {precision, scale, displaySize}; given values win over the type's defaults. Text and
     * binary types take their size from the DefaultColumnSize setting (2000 when not set).
     */
    static int[] resolve(DefaultSettings settings, int sqlType, Integer precision, Integer scale, Integer displaySize,
            boolean unsigned)
    {
        // A null settings object is allowed and gives 2000, the same as an unset key.
        int size = settings == null ? 2000 : settings.getInt("DefaultColumnSize", 2000);
        int[] m;
        switch (sqlType)
        {
            case Types.BIT:
            case Types.BOOLEAN: m = new int[] { 1, 0, 5 }; break;
            // Signed display sizes leave room for the minus sign: TINYINT -128 is 4 characters,
            // while unsigned 255 is only 3.
            case Types.TINYINT: m = new int[] { 3, 0, unsigned ? 3 : 4 }; break;
            case Types.SMALLINT: m = new int[] { 5, 0, unsigned ? 5 : 6 }; break;
            case Types.INTEGER: m = new int[] { 10, 0, unsigned ? 10 : 11 }; break;
            // BIGINT reverses the pattern: an unsigned value reaches 18446744073709551615, which
            // is 20 digits, while a signed one reaches 19 digits; the display size is 20 either
            // way.
            case Types.BIGINT: m = new int[] { unsigned ? 20 : 19, 0, 20 }; break;
            case Types.REAL: m = new int[] { 7, 0, 14 }; break;
            case Types.FLOAT:
            case Types.DOUBLE: m = new int[] { 15, 0, 24 }; break;
            case Types.DECIMAL:
            case Types.NUMERIC: m = new int[] { 38, 0, 40 }; break;
            case Types.DATE: m = new int[] { 10, 0, 10 }; break;
            case Types.TIME: m = new int[] { 8, 0, 8 }; break;
            case Types.TIMESTAMP: m = new int[] { 23, 3, 23 }; break;
            case Types.BINARY:
            case Types.VARBINARY:
            // The binary display size is twice the byte count, at two hex digits per byte: with
            // the default 2000 this gives precision 2000 and display size 4000.
            case Types.LONGVARBINARY: m = new int[] { size, 0, size * 2 }; break;
            // Every other code, including CHAR, VARCHAR and any code not listed, takes size for
            // both precision and display size.
            default: m = new int[] { size, 0, size };
        }
        // For example, a given scale of 2 on DECIMAL with nothing else given yields {38, 2, 40}.
        if (precision != null)
        {
            m[0] = precision;
        }
        if (scale != null)
        {
            m[1] = scale;
        }
        if (displaySize != null)
        {
            m[2] = displaySize;
        }
        return m;
    }
}
