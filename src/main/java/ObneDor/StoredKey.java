package ObneDor;

/**
 * A key value kept in a KeyValueStore.
 */
public final class StoredKey
{
    public final Object value;

    public StoredKey(Object value)
    {
        this.value = value;
    }
}
