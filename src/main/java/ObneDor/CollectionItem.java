package ObneDor;

/**
 * Stand-in for an item of an ItemCollection.
 */
public interface CollectionItem
{
}
