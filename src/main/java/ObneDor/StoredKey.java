package ObneDor;

/**
 * A key value kept in a KeyValueStore.
 */
public final class StoredKey
{
}
