package ObneDor;

/**
 * Two values kept together. Logging through a pair does nothing unless a subclass says how.
 */
class Pair
{
    protected final Object first;
    protected final Object second;

    public Pair(Object first, Object second)
    {
        this.first = first;
        this.second = second;
    }

    public void log(int level, String message)
    {
    }
}
