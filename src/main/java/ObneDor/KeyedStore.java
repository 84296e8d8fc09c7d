package ObneDor;

/**
 * A store of values by key.
 */
public interface KeyedStore<K, V>
{
    void store(K key, V value);

    V lookup(K key);
}
