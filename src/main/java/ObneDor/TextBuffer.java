/*
 * An adapter that exposes RemotePath's size and getPath as length and getValue.
 */
package ObneDor;

/**
 * A RemotePath under the names LinodeFileSystem uses: length and getValue.
 */
class TextBuffer extends RemotePath
{
    public int length()
    {
        return size();
    }

    public String getValue()
    {
        return getPath();
    }
}
