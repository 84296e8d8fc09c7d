/*
 * Takes messages with a level; the default overload puts the context's string form in front, so a
 * null context prints "null: message".
 */
package ObneDor;

/**
 * Receives log messages with their level.
 */
interface Logger
{
    void log(int level, String message);

    /** A message about a context (what the message concerns), logged as "context: message". */
    default void log(int level, Object context, String message)
    {
        log(level, context + ": " + message);
    }
}
