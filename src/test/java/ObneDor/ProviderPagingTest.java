/*
 * Covers AsyncPageProvider and ResultSetHandler. AsyncPageProvider follows next links from page to
 * page through a Transport, flattens nested objects into rows, and passes failures and timeouts on
 * to the caller of advance. ResultSetHandler reads a result from the site using either a persisted
 * cookie or a cookie set directly, obtained beforehand through SharePointConnector.connect. It
 * rejects missing credentials and unsupported formats.
 */
package ObneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import org.junit.jupiter.api.Test;

/** AsyncPageProvider, and ResultSetHandler with ConnectionConfigurer. */
class ProviderPagingTest {
    /**
     * Timeout is read as seconds, which the hanging transport below relies on; the first request
     * carries the page url.
     */
    static AsyncPageProvider pages(Transport transport, String timeout) throws Exception {
        ConnectionInfo c = new ConnectionInfo();
        c.setProperty("Timeout", timeout);
        Hashtable<String, String> first = new Hashtable<String, String>();
        first.put("url", "http://site/p1");
        return new AsyncPageProvider(transport, c, null, first, new Options(1), new RequestContext("t"), null, 0);
    }

    @Test
    void readsLinkedPagesAndRethrowsAFailedOne() throws Exception {
        // The first page links to p2 through __next, and p2 has no link, so reading stops after
        // two pages.
        Transport server = q -> q.get("url").endsWith("p1")
                ? "{\"d\":{\"results\":[{\"Id\":\"1\"},{\"Id\":\"2\"}],\"__next\":\"http://site/p2\"}}"
                : "{\"d\":{\"results\":[{\"Id\":\"3\",\"Phase\":{\"Id\":\"9\"}}]}}";
        try (AsyncPageProvider p = pages(server, "5")) {
            assertTrue(p.advance());
            assertEquals(2, p.getRows().size());
            assertTrue(p.advance());
            // The nested object Phase becomes a flat column named Phase_Id.
            assertEquals("9", p.getRows().get(0).get("Phase_Id"));
            assertEquals(p.getRawPage().length(), p.getCurrentPage().getSize());
            // Without a further link, advance returns false instead of throwing.
            assertFalse(p.advance());
        }
        try (AsyncPageProvider p = pages(q -> { throw new ConfigException("404", "HTTP protocol error. 404"); }, "5")) {
            ConfigException e = assertThrows(ConfigException.class, p::advance);
            // The failure is wrapped in the provider's own code, while the transport's message is
            // kept.
            assertEquals("AsyncBufferPageProvider", e.getCode());
            assertEquals("HTTP protocol error. 404", e.getMessage());
        }
        // The transport blocks for 3 s against a 1 s timeout, so advance has to throw instead of
        // returning false.
        try (AsyncPageProvider p = pages(q -> { java.util.concurrent.locks.LockSupport.parkNanos(3_000_000_000L); return "{}"; }, "1")) {
            assertThrows(java.util.concurrent.TimeoutException.class, p::advance); // not an early end
        }
    }

    static ClientContext reader(ConnectionInfo c, String... settings) {
        ClientContext ctx = new ClientContext(c);
        ctx.getParams().set("url", ProviderLoaderTest.SITE + "/_api/ProjectServer/Projects");
        // settings alternates names and values, added after the url so that they can override it.
        for (int i = 0; i < settings.length; i += 2)
            ctx.getParams().set(settings[i], settings[i + 1]);
        return ctx;
    }

    @Test
    void readsAResultWithTheConnectionsCookie() throws Exception {
        ConnectionInfo c = ProviderLoaderTest.context(null).getProperties();
        SharePointConnector.connect(new RequestParams(), c);
        ConnectionInfo persisted = new ConnectionInfo();
        // The persisted form expects one cookie per line, so the separators are replaced with
        // CRLF.
        persisted.setProperty("_persist_cookie", c.getProperty("_persist_authcookie").replace(";", "\r\n"));
        ResultSetHandler handler = new ResultSetHandler();
        ClientContext ctx = reader(persisted, "odataversion", "4");
        handler.execute(ctx);
        assertEquals(200, handler.getResult().statusCode);
        assertEquals(handler.getResult().rows.length, ctx.getRows().size());
        assertTrue(ctx.getRows().size() > 1);

        ConnectionInfo cookie = new ConnectionInfo();
        cookie.setProperty("authcookie", c.getProperty("_persist_authcookie"));
        handler.execute(reader(cookie));
        assertEquals("Website Relaunch", handler.getResult().rows[0].get("Name"));

        // With no credentials the read fails with code "401".
        ConfigException e = assertThrows(ConfigException.class, () -> new ResultSetHandler().execute(reader(new ConnectionInfo())));
        assertEquals("401", e.getCode());
        // Asking for xml is refused, and the message names the format that was asked for.
        e = assertThrows(ConfigException.class, () -> new ResultSetHandler().execute(reader(cookie, "format", "xml")));
        assertEquals("Unsupported format: xml.", e.getMessage());
    }
}
