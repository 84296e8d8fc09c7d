/*
 * Holds an immutable pair of an int id and a tag.
 */
package ObneDor;

/**
 * One request on an AsyncTaskQueue's list: its id and tag.
 */
class QueueItem
{
    private final int id;
    private final String tag;

    public QueueItem(int id, String tag)
    {
        this.id = id;
        this.tag = tag;
    }

    public int getId()
    {
        return id;
    }

    public String getTag()
    {
        return tag;
    }
}
