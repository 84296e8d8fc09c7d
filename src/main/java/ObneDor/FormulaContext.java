/*
 * Gives formula evaluation one ValueConverter per context, which coerces an evaluated value to a
 * target java.sql.Types code and scale.
 */
package ObneDor;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Types;

/**
 * The context formulas are evaluated in; its converter brings values to a type.
 */
class FormulaContext
{
    private final ValueConverter converter = new ValueConverter();

    ValueConverter getConverter()
    {
        return converter;
    }

    /**
     * Converts values to a java.sql.Types code: numbers to the Java class of the type (DECIMAL
     * rounded to the scale, HALF_UP when no rounding is given), text types to strings; other types
     * keep the value.
     */
    static final class ValueConverter
    {
        Object convert(Object value, int sqlType, int scale, RoundingMode rounding)
        {
            if (value == null)
            {
                return null;
            }
            switch (sqlType)
            {
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                case Types.NCHAR:
                case Types.NVARCHAR:
                    // A BigDecimal goes through toPlainString so that 1E+3 is written as 1000
                    // rather than in exponent form.
                    return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : String.valueOf(value);
                default:
                    break;
            }
            // A non-numeric value bound for a numeric or other type passes through unconverted.
            if (!(value instanceof Number))
            {
                return value;
            }
            Number n = (Number) value;
            switch (sqlType)
            {
                case Types.TINYINT:
                case Types.SMALLINT:
                case Types.INTEGER:
                    // TINYINT and SMALLINT also come back as Integer; intValue truncates any
                    // fraction, so 7.9 becomes 7.
                    return n.intValue();
                case Types.BIGINT:
                    return n.longValue();
                case Types.REAL:
                    return n.floatValue();
                case Types.FLOAT:
                case Types.DOUBLE:
                    return n.doubleValue();
                case Types.DECIMAL:
                case Types.NUMERIC:
                    // Going through toString keeps a Double's shortest decimal form, so 0.1 stays
                    // 0.1; with scale 2 and no rounding given, 2.345 becomes 2.35 by HALF_UP.
                    return new BigDecimal(n.toString()).setScale(scale, rounding == null ? RoundingMode.HALF_UP : rounding);
                default:
                    return value;
            }
        }
    }
}
