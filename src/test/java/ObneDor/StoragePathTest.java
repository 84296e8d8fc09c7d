/*
 * Checks how PathTokenizer splits JSON-path text into segments and which strings isPath accepts,
 * then how PathUtils.joinPaths combines two path parts.
 */
package ObneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class StoragePathTest {

    static List<String> tokens(String path) {
        PathTokenizer t = new PathTokenizer();
        t.setPath(path);
        List<String> out = new ArrayList<>();
        while (t.hasNext())
            out.add(t.next());
        // Once the segments run out, next gives null.
        assertNull(t.next());
        return out;
    }

    @Test
    void pathTokenizerSplitsJsonPaths() {
        // Quoted bracket names lose their brackets and quotes and may contain dots and brackets,
        // while an index keeps its brackets as [0].
        assertEquals(List.of("$", "store", "book", "[0]", "title"), tokens("$.store.book[0]['title']"));
        assertEquals(List.of("$", "a.b[c]", "x"), tokens("$['a.b[c]'].x"));
        // The tokenizer yields .. as a segment of a..b, yet isPath refuses the same text.
        assertEquals(List.of("a", "..", "b"), tokens("a..b"));
        assertEquals(List.of(), tokens(""));
        assertTrue(PathTokenizer.isPath("$.a"));
        assertTrue(PathTokenizer.isPath("a['b']"));
        assertTrue(PathTokenizer.isPath("a.b"));
        for (String no : new String[] { "", "/a/b", ".b", "a.", "a..b", "a./b" })
            assertFalse(PathTokenizer.isPath(no), no);
    }

    @Test
    void pathUtilsJoinPaths() {
        String sep = File.separator;
        // Backslashes count as separators and come out as the platform separator. An absolute
        // second part replaces the first, a null first part yields the second, and an empty second
        // part yields the first.
        assertEquals("a" + sep + "b" + sep + "c", PathUtils.joinPaths("a\\b", "c"));
        assertEquals("/abs", PathUtils.joinPaths("a", "/abs"));
        assertEquals("c", PathUtils.joinPaths(null, "c"));
        assertEquals("a", PathUtils.joinPaths("a", ""));
        assertEquals(System.getProperty("java.io.tmpdir"), PathUtils.getTempDir());
    }
}
