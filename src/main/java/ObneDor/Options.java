package ObneDor;

/**
 * The options of a paged read: how many pages may wait, fetched ahead, in the buffer.
 */
public class Options
{
    final int capacity;

    public Options(int capacity)
    {
        this.capacity = Math.max(1, capacity);
    }
}
