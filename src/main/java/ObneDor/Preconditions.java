package ObneDor;

/**
 * The engine's internal consistency checks.
 */
final class Preconditions
{
    private Preconditions()
    {
    }

    /**
     * Throws IllegalStateException with the message when the condition does not hold.
     */
    public static void check(boolean condition, String message)
    {
        if (!condition)
            throw new IllegalStateException(message);
    }
}
