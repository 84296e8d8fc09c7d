/*
 * Renders a throwable as the text printStackTrace would print, captured in memory.
 */
package ObneDor;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Error text for reports: the exception with its message and stack trace.
 */
final class ErrorFormatter
{
    private ErrorFormatter()
    {
    }

    public static String format(Throwable error)
    {
        StringWriter text = new StringWriter();
        // The text includes the class, the message, the stack frames and any chain of causes.
        error.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
