/*
 * Keeps the selected container, the listing settings and the current page of file entries, and
 * drives the StorageProvider by setting prefix, delimiter, marker and filter before each listing.
 * Entries removed with removeFile during a page are remembered, so flush does not delete them
 * again. Values set with setRootPrefix, setFilterPath and setRecursive take effect at the next
 * advance, and validatePath must come before any call that needs a container.
 */
package ObneDor;

import java.util.Vector;

/**
 * Folder-style client of an object store (its requests go through a StorageProvider to the
 * endpoint the ServiceSettings name). validatePath selects the root (the container) that later
 * calls act on; paths under it are object keys, folders end in '/'.
 *
 * The client walks the root page by page: advance() first removes the entries of the current page
 * that have not been removed yet, then lists the next page of files (folders are not entries) under
 * the filter path (when recursive), cut at the root prefix as delimiter ("/" keeps one level).
 * flush() removes what is left of the current page and forgets it.
 */
class FileClientBase
{
    private final StorageProvider store;
    private String root = "";
    private String rootPrefix = "";
    private String filterPath = "";
    private boolean recursive;
    /**
     * Files of the current page, in listing order.
     */
    private final Vector<FileEntry> entries = new Vector<FileEntry>();
    /**
     * Names deleted through removeFile since the page was listed.
     */
    private final Vector<String> removed = new Vector<String>();

    /** settings is the ServiceSettings of the store; the connection is the caller's. */
    public FileClientBase(Object settings, Object connection)
    {
        // The store is given this client and the caller's connection; settings must be a
        // ServiceSettings or the cast fails.
        store = new StorageProvider(this, connection);
        store.setSettings((ServiceSettings) settings);
    }

    /** Selects root as the container later calls act on; a name with '/' or other than [A-Za-z0-9._-] fails with 605. */
    protected void validatePath(String root)
    {
        // my-bucket passes; a/b or an empty name fails, since the pattern needs at least one
        // allowed character.
        if (!root.matches("[A-Za-z0-9._-]+"))
            throw new PemException(605, "Invalid RemotePath: " + root);
        // Set only after the check, so a failed call keeps the previous root.
        this.root = root;
        store.setContainer(root);
    }

    /** Throws PemException when the entry does not exist. */
    protected void verify(String path)
    {
        store.getItemInfo(path);
    }

    protected void createRoot()
    {
        store.createContainer();
    }

    protected void createEntry(String path)
    {
        store.createObject(path);
    }

    protected void removeFile(String path)
    {
        store.deleteObject(path);
        removed.add(path);
    }

    /** Removes the folder's marker and everything under it; an empty path removes the root itself. */
    protected void removeFolder(String path)
    {
        if (path.isEmpty())
        {
            // The container is emptied first; with no root selected this throws 604 before
            // anything is deleted.
            clearRoot();
            store.deleteContainer();
        }
        else
            removeAll(path.endsWith("/") ? path : path + "/");
    }

    /** Removes every entry of the selected root; with none selected fails with 604. */
    protected void clearRoot()
    {
        if (root.isEmpty())
            throw new PemException(604, "RemotePath must be specified.");
        removeAll("");
    }

    /** Copies the entry of the selected root to the destination root and path, then removes it. */
    protected void moveEntry(String path, String destinationRoot, String destinationPath)
    {
        store.copyObject(path, destinationRoot, destinationPath);
        // The delete runs only if the copy returned, so a failed copy leaves the source in place.
        store.deleteObject(path);
    }

    protected void setRootPrefix(String value)
    {
        rootPrefix = value;
    }

    protected void setFilterPath(String value)
    {
        filterPath = value;
    }

    /** Nothing sets a name filter, so every name is listed and clearing the filter has nothing to do. */
    protected void setFilter(String value)
    {
    }

    protected void setRecursive(boolean value)
    {
        recursive = value;
    }

    /** The path the walk lists: the filter path when recursive, else the top of the root. */
    protected String getCurrentPath()
    {
        // Without recursion the walk lists from the top of the root.
        return recursive ? filterPath : "";
    }

    protected Vector<FileEntry> getEntries()
    {
        return entries;
    }

    /** The number of entries of the current page under path. */
    protected int countEntries(String path)
    {
        int n = 0;
        // A prefix test: an empty path counts every entry of the page.
        for (FileEntry e : entries)
            n += e.getName().startsWith(path) ? 1 : 0;
        return n;
    }

    /** Finishes the current page (see the class comment) and lists the next page that has entries. */
    protected void advance()
    {
        // When the last page had entries, they have just been deleted, so the listing restarts
        // from the first page; otherwise the marker from the previous listing is left as it is.
        if (flush())
            store.setMarker("");
        store.setPrefix(getCurrentPath());
        store.setDelimiter(rootPrefix);
        store.setPrefixFilter(true);
        // Keeps listing while a page brings no files and a next marker remains, for example a page
        // that holds only folders.
        do
        {
            // The store's item list is cleared before each listing, so items do not pile up across
            // pages.
            store.getItems().clear();
            store.listObjects();
            for (StorageItem item : store.getItems())
            {
                if (!item.isFolder())
                    entries.add(new FileEntry(item.getName()));
            }
        }
        while (entries.isEmpty() && !store.getNextMarker().isEmpty());
    }

    /** Removes the entries of the current page not removed yet and forgets the page; true when any was removed. */
    protected boolean flush()
    {
        // Computed before the list is cleared.
        boolean any = !entries.isEmpty();
        for (FileEntry e : entries)
        {
            // Entries already removed with removeFile are skipped so they are not deleted twice.
            if (!removed.contains(e.getName()))
                store.deleteObject(e.getName());
        }
        entries.clear();
        removed.clear();
        return any;
    }

    private void removeAll(String prefix)
    {
        store.setPrefix(prefix);
        // No delimiter is set, so keys at any depth under the prefix are listed.
        store.setDelimiter("");
        store.setPrefixFilter(false);
        try
        {
            do
            {
                // Every round lists from the start, since the deleted keys are gone; the loop ends
                // when a listing comes back empty.
                store.setMarker("");
                store.listObjects();
                for (StorageItem item : store.getItems())
                    store.deleteObject(item.getName());
            }
            while (!store.getItems().isEmpty());
        }
        finally
        {
            // Reset even when a delete fails, so later listings do not inherit this prefix or
            // marker.
            store.setPrefix("");
            store.setMarker("");
        }
    }
}
