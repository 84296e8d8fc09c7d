package ObneDor;

/**
 * An entry a folder-style client listed: its path under the root, and its size.
 */
class FileEntry
{
    private final String name;
    private final long size;

    public FileEntry(String name, long size)
    {
        this.name = name;
        this.size = size;
    }

    public String getName()
    {
        return name;
    }

    public long getSize()
    {
        return size;
    }

    /** Folder entries end in '/'. */
    public boolean isFolder()
    {
        return name.endsWith("/");
    }
}
