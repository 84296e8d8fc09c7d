/*
 * A contract for a key/value table. Every read takes a refreshSchema flag, and forFilter returns
 * another TableSource, so filtered views can be chained.
 */
package ObneDor;

import java.util.Vector;

/**
 * A key/value table: its keys, each key's value, and a copy of the table for a filter.
 */
public interface TableSource
{
    TableSource forFilter(String filter, boolean refreshSchema);

    String getValue(String key, boolean refreshSchema);

    Vector getKeys(String key, boolean refreshSchema);

    void setValue(String key, String value);
}
