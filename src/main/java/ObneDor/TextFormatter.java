/*
 * Forwards to StringUtils.format. The cast passes the array as the argument list itself, and a
 * null args leaves every placeholder as written.
 */
package ObneDor;

/**
 * The text formatter.
 * Fills {0}, {1} ... in a pattern with the arguments, as plain text (quotes in the pattern or the
 * arguments are kept as they are).
 */
class TextFormatter {
    public static String format(String pattern, String[] args) {
        return StringUtils.format(pattern, (Object[]) args);
    }
}
