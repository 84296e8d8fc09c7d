/*
 * Holds a mutable path that grows by appending text; set replaces all of it.
 */
package ObneDor;

/**
 * One part of a store path (the container or the rest), filled by PathSplitter.split and
 * extended in place.
 */
class RemotePath
{
    private final StringBuilder path = new StringBuilder();

    public int size()
    {
        return path.length();
    }

    public String getPath()
    {
        return path.toString();
    }

    public boolean endsWith(String suffix)
    {
        return getPath().endsWith(suffix);
    }

    public void append(String text)
    {
        path.append(text);
    }

    void set(String text)
    {
        // The length is cleared first, so the text replaces the old path instead of being added to
        // it.
        path.setLength(0);
        path.append(text);
    }
}
