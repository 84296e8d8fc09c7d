/*
 * Declares a store of StoredKey values keyed by KeyDescriptor, with single and bulk storing,
 * lookup and an emptiness check.
 */
package ObneDor;

import java.util.List;

public interface KeyValueStore extends KeyedStore<KeyDescriptor, StoredKey> {
	public void store(KeyDescriptor keyDescriptor, StoredKey key);

	public StoredKey lookup(KeyDescriptor identifier);

	public boolean isEmpty();
	public void storeAll(List<KeyDescriptor> pList);
}
