package ObneDor;

/**
 * A store of values by key.
 */
public interface KeyedStore<K, V>
{
}
