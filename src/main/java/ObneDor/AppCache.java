/*
 * Wraps one static store shared by the whole application. getStore gives the same store for every
 * context, so entries live across operations and connections.
 */
package ObneDor;

/**
 * The application cache.
 * The application-wide cache that outlives one operation (MspOperation keeps a site's OAuth realm
 * and client id there).
 */
class AppCache {
    private static final CacheStore STORE = new CacheStore();

    public static CacheStore getStore(ClientContext context) {
        return STORE;
    }

    public static Object get(CacheStore store, String key) {
        return store.get(key);
    }

    public static void put(CacheStore store, String key, Object value) {
        store.put(key, value);
    }
}
