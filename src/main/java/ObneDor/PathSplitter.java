package ObneDor;

/**
 * Splits a store path "container/key/path" into the container (or prefix) and the rest.
 */
class PathSplitter
{
    /**
     * "bucket/a/b.txt" gives "bucket" and "a/b.txt"; "bucket" and "bucket/" give "bucket" and "";
     * a trailing '/' of the rest is kept. With trimLeadingSlashes, slashes before the container
     * are dropped ("/bucket/a" is "bucket" and "a"); without, a leading slash means no container.
     */
    public static void split(String p, RemotePath container, RemotePath rest, boolean trimLeadingSlashes)
    {
        while (trimLeadingSlashes && p.startsWith("/"))
            p = p.substring(1);
        int slash = p.indexOf('/');
        container.set(slash < 0 ? p : p.substring(0, slash));
        rest.set(slash < 0 ? "" : p.substring(slash + 1));
    }
}
