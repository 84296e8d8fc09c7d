/*
 * Lists the kinds of literal values, and also holds the int modes TEXT and LITERAL that
 * UpdateHandler passes to set how a value is sent.
 */
package ObneDor;

/**
 * The type of a literal value. Also holds the int codes of a request parameter:
 * TEXT is sent as a quoted string, LITERAL as it is.
 */
public enum ValueType
{
    NULL, BOOLEAN, NUMBER, STRING, DATETIME;

    public static final int TEXT = 1;
    public static final int LITERAL = 2;
}
