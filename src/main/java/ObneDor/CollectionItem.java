package ObneDor;

/**
 * An item of an ItemCollection.
 */
public interface CollectionItem
{
}
