/*
 * Bundles a date-range function call's text arguments with a DateFormatter built from the given
 * pattern.
 */
package ObneDor;

/**
 * The context of a date-range SQL function call: its arguments and the formatter
 * its dates are written with (a java.text pattern; none gives ISO 8601, yyyy-MM-dd'T'HH:mm:ss).
 */
class FunctionContext
{
    private final String[] arguments;
    private final DateFormatter dateFormatter;

    FunctionContext(String datePattern, String... arguments)
    {
        // A varargs call can still pass an explicit null array; it becomes empty, so getArguments
        // never returns null. The given array is kept as is, not copied.
        this.arguments = arguments == null ? new String[0] : arguments;
        this.dateFormatter = new DateFormatter(datePattern);
    }

    String[] getArguments()
    {
        return arguments;
    }

    DateFormatter getDateFormatter()
    {
        return dateFormatter;
    }

    static final class DateFormatter
    {
        private final String pattern;

        DateFormatter(String pattern)
        {
            this.pattern = pattern;
        }

        /**
         * Delegates to DateTime.format with the stored pattern, which may be null.
         */
        String format(DateTime date)
        {
            return date.format(pattern, false);
        }
    }
}
