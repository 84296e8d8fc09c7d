/*
 * Drives FileStoreClient through folder and file operations on a running object store, using the
 * settings and helpers of StorageObjectStoreTest. Their page size of two makes most listings and
 * deletions span several pages. Results are checked through keys, which lists a bucket with a
 * separate provider, and failures through code, which reads the PemException code.
 */
package ObneDor;

import static ObneDor.StorageObjectStoreTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

/** Runs against the object-store stand-in (bash stubs/start.sh). */
class StorageFolderClientTest {

    @Test
    void fileStoreClientManagesFolders() {
        FileStoreClient c = new FileStoreClient(settings(), null, FileStore.GOOGLE_STORAGE);
        // Time-based suffixes keep buckets left by earlier runs out of the way.
        String b = unique("fsc"), b2 = unique("fsc2");
        c.createFolder(b);
        c.createFolder(b2);
        c.createFolder(b + "/dir");
        for (String f : List.of("dir/a", "dir/b", "dir/c", "dir/sub/d", "top1", "top2"))
            c.createFile(b + "/" + f, false);
        // Creating an existing key without the overwrite flag fails with 608; with the flag set,
        // the same call succeeds.
        assertEquals(608, code(() -> c.createFile(b + "/dir/a", false)));
        c.createFile(b + "/dir/a", true);

        c.moveFile(b + "/dir/c", b2 + "/moved");
        assertEquals(List.of("moved"), keys(b2));
        c.emptyFolder(b + "/dir", false); // one level, over pages of two
        // dir/c was moved away, so the non-recursive empty removed only dir/a and dir/b; the dir/
        // marker and the nested dir/sub/d remain.
        assertEquals(List.of("dir/", "dir/sub/d", "top1", "top2"), keys(b));
        c.emptyFolder(b + "/dir", true);
        // The recursive form also removes dir/sub/d but still keeps the dir/ marker.
        assertEquals(List.of("dir/", "top1", "top2"), keys(b));
        c.createFile(b + "/dir/e", false);
        c.deleteFolderContents(b + "/dir"); // the folder and what it holds
        c.deleteFile(b + "/top1");
        assertEquals(List.of("top2"), keys(b));
        c.createFolder(b + "/x/y");
        c.deleteFolder(b + "/x");
        List.of("e1", "e2", "e3").forEach(f -> c.createFile(b + "/" + f, false)); // two pages
        c.deleteFolderContents(b);
        assertEquals(List.of(), keys(b));
        c.deleteFolder(b2);
        // A separate provider lists the buckets to confirm that deleteFolder removed b2 itself.
        StorageProvider p = new StorageProvider(null, null);
        p.setSettings(settings());
        p.listContainers();
        assertFalse(names(p).contains(b2));
    }

    @Test
    void folderClientErrorPaths() {
        FileStoreClient c = new FileStoreClient(settings(), null, FileStore.GOOGLE_STORAGE);
        assertEquals(601, code(() -> c.renameFile("a/b", "a/c")));
        assertEquals(604, code(() -> c.deleteFile("/")));
        assertEquals(604, code(() -> c.emptyFolder("", true))); // no root chosen yet
        assertEquals(605, code(() -> c.createFolder("bad name/x")));
        String b = unique("fse");
        c.createFolder(b);
        c.createFile(b + "/keep", false);
        c.emptyFolder("", true); // clears the root chosen last
        assertEquals(List.of(), keys(b));
    }
}
