/*
 * Checks formula functions: the result type of AVG, how POWER evaluates and types its result, the
 * date range from NEXT_N_YEARS, and date patterns in DATEFORMAT and DateTime.format. constant()
 * and avg() build operands with fixed types and values, so each function is checked without
 * parsing.
 */
package ObneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class SqlPartsFunctionTest {

    /** A constant formula of a type and scale. */
    private static FormulaExpression constant(Object value, int type, int scale) {
        return new FormulaExpression() {
            public FormulaType resolveFormula(FormulaContext context) { return new FormulaType(type, scale); }
            public Object evaluate(FormulaContext context, DataCursor cursor) { return value; }
        };
    }

    private static AverageFunction avg(TypeInfo operandType) {
        // The operand's type evaluation just returns operandType, whatever the context.
        ExpressionNode operand = context -> operandType;
        return new AverageFunction(null, Collections.singletonList(operand));
    }

    @Test
    void averageResultType() throws Exception {
        EvaluationContext context = DefaultSettings::new;
        // AVG over INTEGER gives DOUBLE with precision 15 and display size 24; the operand's
        // precision 10 and size 11 are not kept.
        TypeInfo avgOfInt = avg(new TypeInfo(Types.INTEGER, 10, 0, 11)).evaluate(context);
        assertEquals(Types.DOUBLE, avgOfInt.sqlType);
        assertEquals(15, avgOfInt.precision);
        assertEquals(24, avgOfInt.displaySize);
        TypeInfo decimal = new TypeInfo(Types.DECIMAL, 12, 4, 14);
        // A DECIMAL operand's TypeInfo comes back as the same object.
        assertSame(decimal, avg(decimal).evaluate(context));
    }

    @Test
    void powerTakesTheFirstArgumentsType() throws Exception {
        FormulaContext context = new FormulaContext();
        PowerFunction decimalPower = new PowerFunction(null,
                Arrays.asList(constant(new BigDecimal("2.5"), Types.DECIMAL, 1), constant(2, Types.INTEGER, 0)));
        // 2.5 squared is 6.25, kept at the first argument's scale of 1, which gives 6.3.
        assertEquals(new BigDecimal("6.3"), decimalPower.evaluate(context, null));
        // A null base makes the result null, not an error.
        assertNull(new PowerFunction(null, Arrays.asList(constant(null, Types.INTEGER, 0), constant(2, Types.INTEGER, 0)))
                .evaluate(context, null));
        // Without arguments, resolveFormula throws with this message.
        Exception e = assertThrows(Exception.class, () -> new PowerFunction(null, Collections.emptyList()).resolveFormula(context));
        assertEquals("Formula: Invalid POWER expression.", e.getMessage());
    }

    @Test
    void nextNYearsAndDateFormat() throws Exception {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        NextNYearsFunction next2 = new NextNYearsFunction(new FunctionContext("yyyy-MM-dd", "2"));
        assertEquals("NEXT_N_YEARS", next2.getName());
        // With a count of 2, the range starts on Jan 1 of next year and ends on Jan 1 of the year
        // after the two covered years (year + 3).
        assertEquals((year + 1) + "-01-01", next2.getStartValue().getValue());
        assertEquals(ValueType.DATETIME, next2.getStartValue().getType());
        assertEquals((year + 3) + "-01-01", next2.getEndValue().getValue());
        // Without a count, one year is covered, so the end is year + 2.
        assertEquals((year + 2) + "-01-01", new NextNYearsFunction(new FunctionContext("yyyy-MM-dd")).getEndValue().getValue());

        DateFormatFunction dateFormat = new DateFormatFunction();
        assertEquals(String.valueOf(year), dateFormat.evaluate("DATEFORMAT", new String[] { "yyyy" }));
        // Without arguments, DATEFORMAT uses a year-to-seconds pattern with a literal T.
        assertTrue(dateFormat.evaluate("DATEFORMAT", null).matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d"));
        // Quoted text and non-pattern letters stay literal; F drops zeros (and its '.').
        assertTrue(dateFormat.evaluate("DATEFORMAT", new String[] { "yyyy-MM-ddTHH:mm:ssK" })
                .matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d[+-]\\d\\d:\\d\\d"));
        // dddd gives the weekday name, d the unpadded day, and ffff four fraction digits, here
        // 0000; quoting keeps "Day of" as text.
        assertEquals("Day of Tuesday 5, 14:30:15.0000", new DateTime(2024, 3, 5, 14, 30, 15).format("'Day of' dddd d, HH:mm:ss.ffff.FFF", true));
    }
}
