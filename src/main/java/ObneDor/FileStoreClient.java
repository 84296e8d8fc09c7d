/*
 * Maps path-based file operations onto the inherited FileClientBase calls. Each public method
 * splits its path with PathSplitter into a prefix and a relative path, checks the prefix, and acts
 * on the relative part. Folder paths get a trailing "/" before use. emptyFolder and
 * deleteFolderContents page through listings with advance until countEntries reports nothing under
 * the current path. emptyFolder resets its root prefix, filter path, filter and recursion flag in
 * a finally block, so later listings start without them.
 */
package ObneDor;

class FileStoreClient extends FileClientBase {

	private FileStore fileStore;

	public FileStoreClient(Object settings, Object connection, FileStore fileStore) {
		super(settings, connection);
		this.fileStore = fileStore;
	}

	/**
	 * Existence is inferred only from verify not throwing a PemException.
	 */
	private boolean exists(String path) {
		try {
			verify(path);
			return true;
		} catch (PemException e) {
			return false;
		}
	}

	

	private void requireRemotePath(RemotePath path) {
		// An empty prefix is rejected with error 604 before the path is validated.
		if (path.size() == 0)
			throw new PemException(604, "RemotePath must be specified.");
		validatePath(path.getPath());
	}

	public void deleteFile(String pathname) {
		RemotePath prefix = new RemotePath();
		RemotePath relativePath = new RemotePath();
		PathSplitter.split(pathname, prefix, relativePath, true);
		requireRemotePath(prefix);
		removeFile(relativePath.getPath());
	}

	public void deleteFolder(String pathname) {
		RemotePath prefix = new RemotePath();
		RemotePath relativePath = new RemotePath();
		PathSplitter.split(pathname, prefix, relativePath, true);
		requireRemotePath(prefix);
		removeFolder(relativePath.getPath());
	}

	public void emptyFolder(String pathname, boolean includeSubFolders) {
		RemotePath prefix = new RemotePath();
		RemotePath relativePath = new RemotePath();
		PathSplitter.split(pathname, prefix, relativePath, true);
		// With no prefix the whole root is cleared instead of listed. An empty prefix is allowed
		// here, unlike in the other operations.
		if (prefix.size() == 0)
			clearRoot();
		else {
			validatePath(prefix.getPath());
			// Without subfolders the root prefix becomes "/"; the finally block resets it to "" in
			// either case.
			if (!includeSubFolders) {
				setRootPrefix("/");
			}
			if (relativePath.size() > 0) {
				if (!relativePath.endsWith("/")) {
					relativePath.append("/");
				}

				setFilterPath(relativePath.getPath());
				setRecursive(true);
			}
			try {
				// advance runs at least once, and the loop repeats while entries remain under the
				// current path.
				do {
					advance();
				} while (countEntries(getCurrentPath()) > 0);
			} finally {
				setRootPrefix("");
				setFilterPath("");
				setFilter("");
				setRecursive(false);
			}
		}
	}

	public void deleteFolderContents(String pathname) {
		RemotePath prefix = new RemotePath();
		RemotePath relativePath = new RemotePath();
		PathSplitter.split(pathname, prefix, relativePath, true);
		requireRemotePath(prefix);
		// With no relative path, every listed entry is removed and then flushed. Otherwise a
		// trailing "/" is added and the folder is removed with everything under it.
		if (relativePath.size() == 0) {
			do {
				advance();
				for (int i = 0; i < getEntries().size(); i++) {
					FileEntry entry = getEntries().get(i);
					removeFile(entry.getName());
				}
			} while (countEntries(getCurrentPath()) > 0);
			flush();
		} else {
			if (!relativePath.endsWith("/")) {
				relativePath.append("/");
			}
			removeFolder(relativePath.getPath());
		}
	}

	public void createFolder(String pathname) {
		RemotePath prefix = new RemotePath();
		RemotePath relativePath = new RemotePath();
		PathSplitter.split(pathname, prefix, relativePath, true);
		requireRemotePath(prefix);
		if (relativePath.size() == 0) {
			createRoot();
		} else {
			if (!relativePath.endsWith("/")) {
				relativePath.append("/");
			}
			createEntry(relativePath.getPath());
		}
	}

	public void renameFile(String sourceName, String newName) {
		throw new PemException(601, "RenameFile is not supported for GoogleStorage.");
	}

	public void createFile(String pathname, boolean overwrite) {
		RemotePath prefix = new RemotePath();
		RemotePath relativePath = new RemotePath();
		PathSplitter.split(pathname, prefix, relativePath, true);
		requireRemotePath(prefix);
		// When overwrite is false, an existing entry raises error 608. Otherwise createEntry runs
		// whether or not the entry exists.
		if (!overwrite && exists(relativePath.getPath())) {
			throw new PemException(608, "Item with the same name already exists.");
		}
		createEntry(relativePath.getPath());
	}

	public void moveFile(String sourcePath, String newPath) {
		RemotePath sourcePrefix = new RemotePath();
		RemotePath sourceRelativePath = new RemotePath();
		RemotePath newPrefix = new RemotePath();
		RemotePath newRelativePath = new RemotePath();
		PathSplitter.split(sourcePath, sourcePrefix, sourceRelativePath, true);
		PathSplitter.split(newPath, newPrefix, newRelativePath, true);
		// Both prefixes are checked, but moveEntry receives only the relative part of the source
		// path.
		requireRemotePath(newPrefix);
		requireRemotePath(sourcePrefix);
		moveEntry(sourceRelativePath.getPath(), newPrefix.getPath(), newRelativePath.getPath());
	}

}
