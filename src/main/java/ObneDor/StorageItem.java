package ObneDor;

/**
 * A container or object a store listed: its name (the object key), size, last change, ETag, and
 * whether it is a folder (a common prefix of a delimited listing).
 */
class StorageItem
{
    private final String name;
    private final long size;
    private final String lastModified;
    private final String etag;
    private final boolean folder;

    public StorageItem(String name, long size, String lastModified, String etag, boolean folder)
    {
        this.name = name;
        this.size = size;
        this.lastModified = lastModified;
        this.etag = etag;
        this.folder = folder;
    }

    public String getName()
    {
        return name;
    }

    public long getSize()
    {
        return size;
    }

    public String getLastModified()
    {
        return lastModified;
    }

    public String getEtag()
    {
        return etag;
    }

    public boolean isFolder()
    {
        return folder;
    }
}
