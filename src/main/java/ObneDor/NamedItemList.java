/*
 * Holds named items in insertion order and finds them by name or alias. add returns the list
 * itself so calls can be chained.
 */
package ObneDor;

import java.util.Vector;

public class NamedItemList {
	private Vector<NamedItem> items = new Vector<NamedItem>();

	public NamedItemList add(NamedItem pItem) {
		items.add(pItem);
		return this;
	}

	public Vector<NamedItem> getItems() {
		return items;
	}

	public boolean containsName(String pName) {
		String name = StringUtils.normalize(pName);
		for (NamedItem item : items) {
			if (name.equals(item.getName()) || name.equals(item.getAlias())) {
				return true;
			}
		}
		return false;
	}

	public NamedItem findByName(String pName) {
		// Only the query is normalized, and stored names and aliases are compared as they are. The
		// first match in insertion order wins, and null means there was none.
		String name = StringUtils.normalize(pName);
		for (NamedItem item : items) {
			if (name.equals(item.getName()) || name.equals(item.getAlias())) {
				return item;
			}
		}
		return null;
	}
}
