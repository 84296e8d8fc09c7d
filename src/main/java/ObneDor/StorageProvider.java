/*
 * The selection state is set through setters and read by the next call: container, prefix,
 * delimiter, marker, prefix filter and object data. setSettings and setContainer must therefore
 * come before any request. Every operation goes through send. send opens an HttpURLConnection to
 * the endpoint plus path, writes any body with a fixed length and reads the body or the error
 * stream. It turns a status of 300 or above into PemException. XML answers are parsed with a plain
 * DOM builder and read through text. items is shared by the listings: listContainers replaces its
 * contents, while listObjects clears it only when it starts from an empty marker.
 */
package ObneDor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Client of an S3-style object store (path-style requests to the endpoint its ServiceSettings
 * name): containers are buckets, objects have keys. Calls act on the selected container. A listing
 * asks for one page with the prefix, delimiter and marker set; each page moves the marker on, and
 * the items of the pages add up until the marker is cleared. A refused request throws
 * PemException with the HTTP status as its code and the store's error code and message as text.
 */
class StorageProvider
{
    private ServiceSettings settings;
    private String container = "";
    private String prefix = "";
    private String delimiter = "";
    private String marker = "";
    private String nextMarker = "";
    private boolean prefixFilter;
    /**
     * Starts as EmptyBytes.EMPTY, which a createObject called before setObjectData uploads.
     */
    private byte[] objectData = EmptyBytes.EMPTY;
    /**
     * getItems returns this Vector itself, so callers hold the live list that the next listing
     * clears or extends.
     */
    private final Vector<StorageItem> items = new Vector<StorageItem>();

    /** The owner and context are the caller's; this provider keeps neither. */
    public StorageProvider(Object owner, Object context)
    {
    }

    public void setSettings(ServiceSettings settings)
    {
        this.settings = settings;
    }

    public void setContainer(String container)
    {
        this.container = container;
    }

    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }

    public void setDelimiter(String delimiter)
    {
        this.delimiter = delimiter;
    }

    public void setMarker(String marker)
    {
        this.marker = marker;
    }

    /** The marker of the page after the last one listed; empty after the last page. */
    public String getNextMarker()
    {
        return nextMarker;
    }

    /** When set, a listing leaves out the object whose key is the prefix itself (the folder). */
    public void setPrefixFilter(boolean value)
    {
        prefixFilter = value;
    }

    /** The containers or objects the last listing gave. */
    public Vector<StorageItem> getItems()
    {
        return items;
    }

    /** The content the next createObject of a file uploads; a folder marker (key ending in '/') is empty. */
    public void setObjectData(byte[] data)
    {
        objectData = data;
    }

    /** The content the last downloadObject fetched. */
    public byte[] getObjectData()
    {
        return objectData;
    }

    /**
     * Null counts as length 0, so a null marker starts a fresh listing just like an empty one.
     */
    protected int lengthOf(String value)
    {
        return value == null ? 0 : value.length();
    }

    public void listContainers()
    {
        // The root path lists all buckets, and each Bucket's first Name descendant becomes a
        // folder item.
        Document doc = parse(send("GET", "/", null, null));
        items.clear();
        NodeList buckets = doc.getElementsByTagName("Bucket");
        for (int i = 0; i < buckets.getLength(); i++)
        {
            Element b = (Element) buckets.item(i);
            items.add(new StorageItem(text(b, "Name"), true));
        }
    }

    /** Lists one page of objects (and, with a delimiter, the folders) of the container. */
    public void listObjects()
    {
        // All four parameters are sent even when empty, and the page size is read from settings on
        // each call. An empty delimiter and marker give delimiter=&marker=&max-keys=1000 with the
        // default size.
        String query = "?prefix=" + StringUtils.encodeLegacy(prefix) + "&delimiter=" + StringUtils.encodeLegacy(delimiter)
                + "&marker=" + StringUtils.encodeLegacy(marker) + "&max-keys=" + settings.getPageSize();
        Document doc = parse(send("GET", containerPath("") + query, null, null));
        // An empty marker means a first page, so earlier results are dropped. With a marker set,
        // this page's items are added to those already held.
        if (lengthOf(marker) == 0)
            items.clear();
        String last = "";
        NodeList contents = doc.getElementsByTagName("Contents");
        for (int i = 0; i < contents.getLength(); i++)
        {
            Element c = (Element) contents.item(i);
            last = text(c, "Key");
            // With the prefix filter on, a key equal to the prefix, such as docs/ under prefix
            // docs/, is left out; last still records it for the marker.
            if (!(prefixFilter && last.equals(prefix)))
                items.add(new StorageItem(last, false));
        }
        NodeList folders = doc.getElementsByTagName("CommonPrefixes");
        for (int i = 0; i < folders.getLength(); i++)
        {
            String name = text((Element) folders.item(i), "Prefix");
            items.add(new StorageItem(name, true));
            // last becomes whichever is greater in String order, the page's last key or a folder
            // name. Last key a/1 and folder b/ give b/.
            last = name.compareTo(last) > 0 ? name : last;
        }
        // Only an IsTruncated of exactly true continues, using NextMarker when present and
        // otherwise last; any other value clears nextMarker. Copying it into marker makes the next
        // listObjects fetch the following page and add to items. An empty marker makes the next
        // call start over.
        nextMarker = "true".equals(text(doc.getDocumentElement(), "IsTruncated"))
                ? StringUtils.defaultIfEmpty(text(doc.getDocumentElement(), "NextMarker"), last) : "";
        marker = nextMarker;
    }

    /** Asks the store for the object's headers; a missing object throws PemException 404. */
    public void getItemInfo(String key)
    {
        // The answer body is discarded; only the status matters, since send throws for 300 and
        // above.
        send("HEAD", containerPath(key), null, null);
    }

    public void downloadObject(String key)
    {
        // The whole body is read into memory and replaces the previous objectData.
        objectData = send("GET", containerPath(key), null, null);
    }

    public void createObject(String key)
    {
        // objectData is not reset after an upload, so consecutive createObject calls send the same
        // content.
        send("PUT", containerPath(key), key.endsWith("/") ? EmptyBytes.EMPTY : objectData, null);
    }

    public void copyObject(String sourceKey, String destinationContainer, String destinationKey)
    {
        // The copy is a PUT to the destination with an empty body. The source is named in the
        // x-amz-copy-source header as /container/key within the selected container.
        send("PUT", "/" + encodePath(destinationContainer) + "/" + encodePath(destinationKey), EmptyBytes.EMPTY,
                "/" + encodePath(container) + "/" + encodePath(sourceKey));
    }

    public void deleteObject(String key)
    {
        send("DELETE", containerPath(key), null, null);
    }

    public void createContainer()
    {
        send("PUT", containerPath(""), EmptyBytes.EMPTY, null);
    }

    public void deleteContainer()
    {
        send("DELETE", containerPath(""), null, null);
    }

    private String containerPath(String key)
    {
        // An empty key gives /container, which the container calls use; otherwise the path is
        // /container/key, with both parts encoded.
        return "/" + encodePath(container) + (key.isEmpty() ? "" : "/" + encodePath(key));
    }

    private static String encodePath(String s)
    {
        // Slashes encoded as %2F are put back, so a key's / separators stay path separators.
        return StringUtils.encodeLegacy(s).replace("%2F", "/");
    }

    private static String text(Element parent, String tag)
    {
        NodeList n = parent.getElementsByTagName(tag);
        // Searches all descendants and takes the first match's text. A missing tag reads as an
        // empty string, never null.
        return n.getLength() == 0 ? "" : n.item(0).getTextContent();
    }

    private static Document parse(byte[] xml)
    {
        try
        {
            // A new factory is made for each parse. Any failure, including an empty body, becomes
            // PemException 500.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        }
        catch (Exception e)
        {
            throw new PemException(500, "The store's answer is not XML: " + e.getMessage());
        }
    }

    /** Sends the request and returns the answer's body. */
    private byte[] send(String method, String path, byte[] body, String copySource)
    {
        try
        {
            HttpURLConnection c = (HttpURLConnection) new URL(settings.getEndpoint() + path).openConnection();
            c.setRequestMethod(method);
            if (copySource != null)
                c.setRequestProperty("x-amz-copy-source", copySource);
            if (body != null)
            {
                c.setDoOutput(true);
                // A fixed length sends Content-Length and streams the body. A null body sends
                // none, as for GET, HEAD and DELETE.
                c.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = c.getOutputStream())
                {
                    out.write(body);
                }
            }
            int status = c.getResponseCode();
            // HttpURLConnection gives a 4xx or 5xx body only through getErrorStream, and that
            // stream may be null, which is read as no body.
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            byte[] answer = in == null ? EmptyBytes.EMPTY : StringUtils.readStream(in);
            // 3xx answers count as failures along with 4xx and 5xx.
            if (status >= 300)
            {
                String reason = status + " " + c.getResponseMessage();
                if (answer.length > 0)
                {
                    Element error = parse(answer).getDocumentElement();
                    // An XML error body replaces the status line with Code: Message, such as
                    // NoSuchKey followed by its message. A non-XML error body makes parse throw
                    // its own PemException 500.
                    reason = text(error, "Code") + ": " + text(error, "Message");
                }
                throw new PemException(status, reason);
            }
            return answer;
        }
        catch (IOException e)
        {
            // Only IOException is mapped here. The unchecked PemException thrown above is not an
            // IOException, so it passes through unchanged.
            throw new PemException(500, "The store at " + settings.getEndpoint() + " cannot be reached: " + e.getMessage());
        }
    }
}
