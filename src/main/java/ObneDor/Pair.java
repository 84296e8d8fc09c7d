package ObneDor;

/**
 * Two values given together, the base of LoggingPair; nothing reads the values back.
 */
abstract class Pair
{
    public Pair(Object first, Object second)
    {
    }

    public abstract void log(int level, String message);
}
