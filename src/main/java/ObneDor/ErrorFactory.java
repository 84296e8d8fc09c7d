/*
 * Builds a plain checked Exception from a category and a MessageFormat pattern; the class cannot
 * be instantiated.
 */
package ObneDor;

import java.text.MessageFormat;

/**
 * The engine's error factory: an exception whose text is the category and the
 * pattern filled with the arguments ({0}, {1} ...).
 */
final class ErrorFactory
{
    private ErrorFactory()
    {
    }

    static Exception create(String category, String pattern, Object[] args)
    {
        // With category Parse, pattern bad {0} and argument x, the text is Parse: bad x;
        // MessageFormat treats single quotes as escapes.
        return new Exception(category + ": " + MessageFormat.format(pattern, args));
    }
}
