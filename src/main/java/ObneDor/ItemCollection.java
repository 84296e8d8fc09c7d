package ObneDor;

import java.util.List;

/**
 * A collection of items that can be added to and listed.
 */

public interface ItemCollection
{
	public void addItem(CollectionItem value);
	public List<CollectionItem> getItems();
}
