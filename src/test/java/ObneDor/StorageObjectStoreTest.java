/*
 * Provides the settings and helpers that StorageFolderClientTest also imports, and checks
 * LinodeFileSystem against a running object store. The checks cover making buckets and folder
 * markers, uploading the bytes set with setObjectData, listing, downloading, copying and deleting.
 * Failures surface as PemException codes, read through code. Each test works in freshly named
 * buckets, so runs do not see each other's keys.
 */
package ObneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** Runs against the object-store stand-in (bash stubs/start.sh; port STUB_STORE_PORT, default 9400). */
class StorageObjectStoreTest {

    static ServiceSettings settings() {
        // The port is read from STUB_STORE_PORT when it is set. A page size of two makes any
        // listing of three or more items take several pages, which exercises the paging loops.
        ServiceSettings s = new ServiceSettings("http://127.0.0.1:" + System.getenv().getOrDefault("STUB_STORE_PORT", "9400"));
        s.setPageSize(2);
        return s;
    }

    static String unique(String name) {
        // System.nanoTime written in base 36 gives a short suffix that changes from call to call.
        return name + "-" + Long.toString(System.nanoTime(), 36);
    }

    static int code(Executable call) {
        // Fails the test unless the call throws PemException, and returns that exception's code.
        return assertThrows(PemException.class, call).getCode();
    }

    static List<String> names(StorageProvider p) {
        List<String> names = new ArrayList<>();
        p.getItems().forEach(i -> names.add(i.getName()));
        return names;
    }

    /** The keys of a bucket, through the provider's own paging. */
    static List<String> keys(String bucket) {
        StorageProvider p = new StorageProvider(null, null);
        p.setSettings(settings());
        p.setContainer(bucket);
        // Each listObjects call fetches one page and moves the marker on, and an empty marker ends
        // the loop. The callers compare full key lists, so they rely on getItems holding the items
        // of every page, not only the last.
        do {
            p.listObjects();
        } while (!p.getNextMarker().isEmpty());
        return names(p);
    }

    @Test
    void linodeFileSystemWorksOnTheStore() {
        LinodeFileSystem fs = new LinodeFileSystem(null, null, settings());
        String b = unique("lfs"), b2 = unique("lfs2");
        fs.makeDirectory(b);
        fs.makeDirectory(b2);
        fs.makeDirectory(b + "/docs");
        fs.setObjectData("hello".getBytes(StandardCharsets.UTF_8));
        Consumer<String> create = path -> fs.createFile(b + "/" + path, false);
        List.of("docs/a.txt", "docs/b.txt", "docs/sub/c.txt", "top.txt").forEach(create);
        assertEquals(608, code(() -> fs.createFile(b + "/docs/a.txt", false)));
        fs.createFile(b + "/docs/a.txt", true);

        // The non-recursive listing shows the direct keys and folds docs/sub/c.txt into the prefix
        // docs/sub/. The recursive listing below shows every key, the docs/ marker included.
        fs.listDirectory(b + "/docs", false); // two pages of two
        assertEquals(List.of("docs/a.txt", "docs/b.txt", "docs/sub/"), names(fs));
        fs.listDirectory(b, true);
        assertEquals(List.of("docs/", "docs/a.txt", "docs/b.txt", "docs/sub/c.txt", "top.txt"), names(fs));
        // An empty path lists the buckets themselves.
        fs.listDirectory("", false);
        assertTrue(names(fs).containsAll(List.of(b, b2)));

        // Emptying the buffer first ensures the text checked next comes from the download.
        fs.setObjectData(new byte[0]);
        fs.downloadFile(b + "/docs/a.txt");
        assertEquals("hello", new String(fs.getObjectData(), StandardCharsets.UTF_8));
        fs.copyFile(b + "/docs/a.txt", b2 + "/copy of a.txt");
        fs.downloadFile(b2 + "/copy of a.txt");
        assertEquals("hello", new String(fs.getObjectData(), StandardCharsets.UTF_8));

        fs.deleteFile(b + "/docs/b.txt");
        fs.removeDirectory(b + "/docs");
        // Removing the folder docs deleted only its marker key docs/; the keys under it are still
        // there.
        assertEquals(List.of("docs/a.txt", "docs/sub/c.txt", "top.txt"), keys(b));
        fs.makeDirectory(b + "/docs"); // an empty marker, not the data last downloaded
        fs.downloadFile(b + "/docs/");
        assertEquals(0, fs.getObjectData().length);
        // On a whole bucket, removeDirectory deletes its keys and the bucket, which then no longer
        // appears among the buckets.
        fs.removeDirectory(b2);
        fs.listDirectory("", false);
        assertFalse(names(fs).contains(b2));
    }

    @Test
    void storeErrorsComeBackAsCodes() {
        LinodeFileSystem fs = new LinodeFileSystem(null, null, settings());
        String b = unique("err");
        assertEquals(601, code(() -> fs.renameFile(b + "/a", b + "/b")));
        assertEquals(604, code(() -> fs.deleteFile("/")));
        fs.makeDirectory(b);
        for (String k : List.of("a", "b", "c"))
            fs.createFile(b + "/" + k, false);
        fs.removeDirectory(b); // a bucket of more than a page: every page is deleted, then the bucket
        PemException e = assertThrows(PemException.class, () -> fs.removeDirectory(b));
        // The store's own error is passed through: a second removal gets status 404, and the
        // message starts with the store's error name.
        assertEquals(404, e.getCode());
        assertTrue(e.getMessage().startsWith("NoSuchBucket"));
        // A port with no store behind it makes the request fail, and the failure comes back as
        // code 500.
        assertEquals(500, code(() -> new LinodeFileSystem(null, null, new ServiceSettings("http://127.0.0.1:1")).listDirectory("", false)));
    }
}
