/*
 * Maps file-system style operations onto a container-and-object store inherited from
 * StorageProvider. Each path is split by PathUtil.split into a container part and a key part. Most
 * operations require a non-empty container, make it current with setContainer and then act on the
 * key. A directory is an object whose key ends in '/', and a bare container stands for a whole
 * tree. Delimiter, prefix, marker and prefix filter are shared provider state, so listDirectory
 * resets them after listing.
 */
package ObneDor;

class LinodeFileSystem extends StorageProvider {
    private ServiceSettings settings;

    public LinodeFileSystem(Object owner, Object context, ServiceSettings settings) {
        super(owner, context);
        this.settings = settings;
        setSettings(settings);
    }

    /**
     * Any PemException from getItemInfo counts as absence, and a lookup that returns normally
     * means the item exists; the caller must have set the container first.
     */
    private boolean exists(String path) {
        try {
            getItemInfo(path);
            return true;
        } catch (PemException ex) {
            return false;
        }
    }

    /**
     * Throws PemException 604 when the split left no container; otherwise makes that container
     * current, so it has to run before the object call that depends on it.
     */
    private void requireContainer(TextBuffer container) {
        if (container.length() == 0) {
            throw new PemException(604, "RemotePath must be specified.");
        } else {
            setContainer(container.getValue());
        }
    }

    public void deleteFile(String path) {
        TextBuffer container = new TextBuffer();
        TextBuffer key = new TextBuffer();
        PathUtil.split(path, container, key, true);
        this.requireContainer(container);
        this.deleteObject(key.getValue());
    }

    public void downloadFile(String path) {
        TextBuffer container = new TextBuffer();
        TextBuffer key = new TextBuffer();
        PathUtil.split(path, container, key, true);
        this.requireContainer(container);
        this.downloadObject(key.getValue());
    }

    /**
     * An empty container lists containers instead of objects. Otherwise a non-recursive listing
     * uses '/' as delimiter to stay on one level, and a non-empty key becomes a prefix ending in
     * '/', so container/docs lists under docs/.
     */
    public void listDirectory(String path, boolean recursive) {
        TextBuffer container = new TextBuffer();
        TextBuffer key = new TextBuffer();
        PathUtil.split(path, container, key, true);
        if (container.length() == 0) {
            this.listContainers();
        } else {
            this.setContainer(container.getValue());
            if (!recursive) {
                this.setDelimiter("/");
            }

            if (key.length() > 0) {
                if (!key.endsWith("/")) {
                    key.append("/");
                }

                this.setPrefix(key.getValue());
                this.setPrefixFilter(true);
            }

            // listObjects runs again while getNextMarker is non-empty, reading page after page;
            // the finally block resets delimiter, prefix, marker and prefix filter even if a page
            // fails, so later listings do not inherit them.
            try {
                // keep listing while there is a next marker
                do {
                    this.listObjects();
                } while (this.lengthOf(this.getNextMarker()) > 0);
            } finally {
                this.setDelimiter("");
                this.setPrefix("");
                this.setMarker("");
                this.setPrefixFilter(false);
            }

        }
    }

    /**
     * An empty key creates the container itself; otherwise an object whose key ends in '/' is
     * created to stand for the directory.
     */
    public void makeDirectory(String path) {
        TextBuffer container = new TextBuffer();
        TextBuffer key = new TextBuffer();
        PathUtil.split(path, container, key, true);
        this.requireContainer(container);
        if (key.length() == 0) {
            this.createContainer();
        } else {
            if (!key.endsWith("/")) {
                key.append("/");
            }

            this.createObject(key.getValue());
        }

    }

    public void removeDirectory(String path) {
        TextBuffer container = new TextBuffer();
        TextBuffer key = new TextBuffer();
        PathUtil.split(path, container, key, true);
        this.requireContainer(container);
        int index;
        // Removing a whole container pages through its objects, deletes each listed item and then
        // the container; with a key only the '/'-suffixed directory object is deleted.
        if (key.length() == 0) {
            do {
                this.listObjects();
            } while (this.lengthOf(this.getNextMarker()) > 0);

            for(index = 0; index < this.getItems().size(); ++index) {
                this.deleteObject(this.getItems().get(index).getName());
            }

            this.deleteContainer();
        } else {
            if (!key.endsWith("/")) {
                key.append("/");
            }

            this.deleteObject(key.getValue());
        }

    }

    public void renameFile(String path, String newPath) {
        // Always fails with PemException 601, whatever the paths.
        throw new PemException(601, "RenameFile is not supported for Linode.");
    }

    public void createFile(String path, boolean overwrite) {
        TextBuffer container = new TextBuffer();
        TextBuffer key = new TextBuffer();
        PathUtil.split(path, container, key, true);
        this.requireContainer(container);
        // Unless overwrite is set, an existing key raises PemException 608 before anything is
        // created.
        if (!overwrite && this.exists(key.getValue())) {
            throw new PemException(608, "Item with the same name already exists.");
        } else {
            this.createObject(key.getValue());
        }
    }

    public void copyFile(String sourcePath, String destinationPath) {
        TextBuffer sourceContainer = new TextBuffer();
        TextBuffer sourceKey = new TextBuffer();
        TextBuffer destinationContainer = new TextBuffer();
        TextBuffer destinationKey = new TextBuffer();
        PathUtil.split(sourcePath, sourceContainer, sourceKey, true);
        PathUtil.split(destinationPath, destinationContainer, destinationKey, true);
        // The destination container is checked first, and the source container is made current
        // last, so it is the current container when copyObject runs.
        this.requireContainer(destinationContainer);
        this.requireContainer(sourceContainer);
        this.copyObject(sourceKey.getValue(), destinationContainer.getValue(), destinationKey.getValue());
    }
}
