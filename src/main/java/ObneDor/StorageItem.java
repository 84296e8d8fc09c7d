/*
 * An immutable pair of name and folder flag. listContainers marks every bucket as a folder;
 * listObjects marks objects false and common prefixes true.
 */
package ObneDor;

/**
 * A container or object a store listed: its name (the object key) and whether it is a folder (a
 * common prefix of a delimited listing).
 */
class StorageItem
{
    private final String name;
    private final boolean folder;

    public StorageItem(String name, boolean folder)
    {
        this.name = name;
        this.folder = folder;
    }

    public String getName()
    {
        return name;
    }

    public boolean isFolder()
    {
        return folder;
    }
}
