/*
 * Every method locks the store, so a whole setText finishes before another thread can read.
 * Entries set from text use each key as its own value.
 */
package ObneDor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small keyed cache. Entries keep their insertion order; as text the store is
 * its keys joined by commas (a list such as the allowed signing algorithms).
 */
class CacheStore
{
	private final Map<String, Object> entries = new LinkedHashMap<>();

	public synchronized Object get(String key)
	{
		return entries.get(key);
	}

	public synchronized void put(String key, Object value)
	{
		entries.put(key, value);
	}

	public synchronized void clear()
	{
		entries.clear();
	}

	/**
	 * The keys joined by commas.
	 */
	public synchronized String getText()
	{
		return String.join(",", entries.keySet());
	}

	/**
	 * Replaces the entries by the comma-separated items of text (blank items are skipped).
	 */
	public synchronized void setText(String text)
	{
		entries.clear();
		for (String item : text.split(","))
		{
			if (!item.trim().isEmpty())
			{
				// Items are trimmed first, so the text a, b,,a gives the keys a and b; a repeated
				// key keeps its first position.
				entries.put(item.trim(), item.trim());
			}
		}
	}
}
