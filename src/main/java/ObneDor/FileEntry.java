/*
 * Holds one listed entry's path, fixed at construction and returned unchanged by getName.
 */
package ObneDor;

/**
 * An entry a folder-style client listed: its path under the root.
 */
class FileEntry
{
    private final String name;

    public FileEntry(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
