/*
 * Scripts reach values only through get, so they cannot add or change entries.
 */
package ObneDor;

import java.util.Collections;
import java.util.Map;

/**
 * The values handed to a script: a read-only view of an event's properties.
 */
class ScriptData
{
    private final Map<String, Object> values;

    public ScriptData(PropertyMap values)
    {
        // Collections.unmodifiableMap makes a read-only view, not a copy, so later changes to the
        // PropertyMap still show through to scripts.
        this.values = Collections.unmodifiableMap(values);
    }

    public Object get(String name)
    {
        return values.get(name);
    }
}
