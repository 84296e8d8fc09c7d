// Stand-in for an S3-style object store (such as Linode Object Storage), for tests and tries only.
// Run: java stubs/ObjectStoreServer.java  (listens on 127.0.0.1, port from env STUB_STORE_PORT, default 9400).
// Buckets and objects live in memory. Path-style requests:
//   GET /                          list buckets          PUT /b      create bucket (409 BucketAlreadyOwnedByYou)
//   DELETE /b                      delete bucket (404 NoSuchBucket, 409 BucketNotEmpty)
//   GET /b?prefix=&delimiter=&marker=&max-keys=   list objects (CommonPrefixes, IsTruncated, NextMarker)
//   PUT /b/k (body)                put object; with header x-amz-copy-source: /sb/sk a copy (404 NoSuchKey)
//   GET /b/k, HEAD /b/k            get object / its headers (404 NoSuchKey)
//   DELETE /b/k                    delete object (204 whether or not it existed)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Serves an in-memory imitation of the S3 path-style API, with every request handled under one
 * lock on the bucket map. Unlike S3, it checks no request signature and no bucket name rules. It
 * also ignores Range headers and any Content-Type sent with an object, and it never sends ETag or
 * Last-Modified headers.
 */
public class ObjectStoreServer {
    static final Map<String, TreeMap<String, byte[]>> buckets = new TreeMap<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getenv().getOrDefault("STUB_STORE_PORT", "9400"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ObjectStoreServer::handle);
        server.start();
        System.out.println("Object store stand-in on http://127.0.0.1:" + port);
    }

    static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            synchronized (buckets) {
                String raw = ex.getRequestURI().getRawPath();
                String path = URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8).substring(1);
                int slash = path.indexOf('/');
                String bucket = slash < 0 ? path : path.substring(0, slash);
                String key = slash < 0 ? "" : path.substring(slash + 1);
                String method = ex.getRequestMethod();
                byte[] body = ex.getRequestBody().readAllBytes();
                if (bucket.isEmpty()) {
                    StringBuilder sb = new StringBuilder("<ListAllMyBucketsResult><Buckets>");
                    buckets.keySet().forEach(b -> sb.append("<Bucket><Name>").append(esc(b)).append("</Name></Bucket>"));
                    send(ex, 200, sb.append("</Buckets></ListAllMyBucketsResult>").toString());
                } else if (key.isEmpty()) {
                    bucketRequest(ex, method, bucket);
                } else {
                    objectRequest(ex, method, bucket, key, body);
                }
            }
        }
    }

    static void bucketRequest(HttpExchange ex, String method, String bucket) throws IOException {
        TreeMap<String, byte[]> objects = buckets.get(bucket);
        if (method.equals("PUT")) {
            if (objects != null) { error(ex, 409, "BucketAlreadyOwnedByYou", "The bucket already exists."); return; }
            buckets.put(bucket, new TreeMap<>());
            send(ex, 200, "");
        } else if (objects == null) {
            error(ex, 404, "NoSuchBucket", "The specified bucket does not exist.");
        } else if (method.equals("DELETE")) {
            if (!objects.isEmpty()) { error(ex, 409, "BucketNotEmpty", "The bucket you tried to delete is not empty."); return; }
            buckets.remove(bucket);
            send(ex, 204, null);
        } else if (method.equals("GET")) {
            list(ex, bucket, objects, query(ex.getRequestURI().getRawQuery()));
        } else {
            error(ex, 405, "MethodNotAllowed", "The method is not allowed against this resource.");
        }
    }

    static void list(HttpExchange ex, String bucket, TreeMap<String, byte[]> objects, Map<String, String> q) throws IOException {
        String prefix = q.getOrDefault("prefix", ""), delimiter = q.getOrDefault("delimiter", ""), marker = q.getOrDefault("marker", "");
        // S3 caps max-keys at 1000, but this stub honours any larger value.
        int max = Integer.parseInt(q.getOrDefault("max-keys", "1000"));
        StringBuilder contents = new StringBuilder(), prefixes = new StringBuilder();
        TreeSet<String> seen = new TreeSet<>();
        int count = 0;
        String last = null;
        boolean truncated = false;
        for (String k : objects.tailMap(marker, false).keySet()) {
            if (!k.startsWith(prefix)) continue;
            int d = delimiter.isEmpty() ? -1 : k.indexOf(delimiter, prefix.length());
            String common = d < 0 ? null : k.substring(0, d + delimiter.length());
            if (common != null && (seen.contains(common) || common.compareTo(marker) <= 0)) continue;
            if (count == max) { truncated = true; break; }
            count++;
            if (common != null) {
                seen.add(common);
                prefixes.append("<CommonPrefixes><Prefix>").append(esc(common)).append("</Prefix></CommonPrefixes>");
                last = common;
            } else {
                // Each entry carries only Key; S3 also returns LastModified, ETag, Size and
                // StorageClass.
                contents.append("<Contents><Key>").append(esc(k)).append("</Key></Contents>");
                last = k;
            }
        }
        // NextMarker goes out on every truncated page here, while S3's version 1 listing sends it
        // only when a delimiter is given.
        send(ex, 200, "<ListBucketResult><Name>" + esc(bucket) + "</Name><Prefix>" + esc(prefix) + "</Prefix><Marker>"
                + esc(marker) + "</Marker><MaxKeys>" + max + "</MaxKeys><Delimiter>" + esc(delimiter) + "</Delimiter><IsTruncated>"
                + truncated + "</IsTruncated>" + (truncated ? "<NextMarker>" + esc(last) + "</NextMarker>" : "")
                + contents + prefixes + "</ListBucketResult>");
    }

    static void objectRequest(HttpExchange ex, String method, String bucket, String key, byte[] body) throws IOException {
        TreeMap<String, byte[]> objects = buckets.get(bucket);
        if (objects == null) { error(ex, 404, "NoSuchBucket", "The specified bucket does not exist."); return; }
        byte[] o = objects.get(key);
        switch (method) {
            case "PUT" -> {
                String source = ex.getRequestHeaders().getFirst("x-amz-copy-source");
                if (source != null) {
                    String s = URLDecoder.decode(source.replace("+", "%2B"), StandardCharsets.UTF_8).replaceFirst("^/", "");
                    int slash = s.indexOf('/');
                    TreeMap<String, byte[]> from = slash < 0 ? null : buckets.get(s.substring(0, slash));
                    byte[] src = from == null ? null : from.get(s.substring(slash + 1));
                    if (from == null) { error(ex, 404, "NoSuchBucket", "The source bucket does not exist."); return; }
                    if (src == null) { error(ex, 404, "NoSuchKey", "The specified key does not exist."); return; }
                    body = src;
                }
                objects.put(key, body);
                // A copy gets 200 with an empty body here, where S3 returns a CopyObjectResult
                // document holding the new ETag.
                send(ex, 200, "");
            }
            case "DELETE" -> {
                objects.remove(key);
                send(ex, 204, null);
            }
            case "GET", "HEAD" -> {
                if (o == null) {
                    if (method.equals("HEAD")) { ex.sendResponseHeaders(404, -1); return; }
                    error(ex, 404, "NoSuchKey", "The specified key does not exist.");
                    return;
                }
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                if (method.equals("HEAD")) {
                    ex.getResponseHeaders().set("Content-Length", String.valueOf(o.length));
                    ex.sendResponseHeaders(200, -1);
                } else {
                    ex.sendResponseHeaders(200, o.length == 0 ? -1 : o.length);
                    ex.getResponseBody().write(o);
                }
            }
            default -> error(ex, 405, "MethodNotAllowed", "The method is not allowed against this resource.");
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            q.put(URLDecoder.decode(name, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static void error(HttpExchange ex, int status, String code, String message) throws IOException {
        // Only Code and Message are sent here; S3 error documents also carry RequestId and related
        // fields.
        send(ex, status, "<Error><Code>" + code + "</Code><Message>" + message + "</Message></Error>");
    }

    static void send(HttpExchange ex, int status, String xml) throws IOException {
        byte[] b = xml == null ? new byte[0] : (xml.isEmpty() ? "" : "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
        if (b.length > 0) ex.getResponseHeaders().set("Content-Type", "application/xml");
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
