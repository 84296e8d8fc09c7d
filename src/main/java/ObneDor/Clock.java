/*
 * Supplies the current instant as ISO-8601 text through one static method; the class has no
 * instances.
 */
package ObneDor;

import java.time.Instant;

/**
 * The current time as text.
 */
final class Clock
{
    private Clock()
    {
    }

    /** Now as an ISO-8601 UTC timestamp, e.g. 2026-12-15T06:30:00.123Z. */
    public static String timestamp()
    {
        return Instant.now().toString();
    }
}
