/*
 * Keeps names case-insensitive by storing every key in lower case. One map holds each name's first
 * spelling, and another holds its list of values. A plain set replaces the list with one value,
 * and a '#' name appends to it. get reads the head of the list, and getAll returns the whole list.
 */
package ObneDor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The provider's named values: the inputs and settings of a request, or one row of a
 * result. Names ignore case and keep their first spelling. A name ending in '#' is a list:
 * set("header:name#", v) (or addParam("header:name", v)) adds one more value; get("x") gives the
 * first value and getAll("x") every value.
 */
public class RequestParams implements EditableRequestParams
{
    /**
     * Maps a lower-case key to the spelling first used for it; getNames reads from here.
     */
    private final LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
    /**
     * Maps a lower-case key to its values, in the order they were added.
     */
    private final LinkedHashMap<String, List<String>> values = new LinkedHashMap<String, List<String>>();
    private boolean editable = true;

    /** The (first) value of name, or null. */
    public String get(String name)
    {
        List<String> list = values.get(name.toLowerCase());
        // A present but empty list counts as no value.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** Sets name to value (null removes it); a name ending in '#' adds value to that list. */
    public void set(String name, String value)
    {
        // This check also covers addParam and setHeader, since both go through set.
        if (!editable)
            throw new IllegalStateException("These values are read-only: " + name);
        if (name.endsWith("#"))
        {
            // set("header:name#", "Accept") appends "Accept" to the header:name list and keeps any
            // values already there.
            addValue(name.substring(0, name.length() - 1), value);
            return;
        }
        String key = name.toLowerCase();
        // null removes both the spelling and the values, so the name drops out of getNames.
        if (value == null)
        {
            names.remove(key);
            values.remove(key);
            return;
        }
        List<String> list = new ArrayList<String>();
        list.add(value);
        // putIfAbsent keeps the first spelling: set("Url", "a") then set("URL", "b") leaves the
        // name "Url" with the value "b".
        names.putIfAbsent(key, name);
        values.put(key, list);
    }

    private void addValue(String name, String value)
    {
        String key = name.toLowerCase();
        names.putIfAbsent(key, name);
        values.computeIfAbsent(key, k -> new ArrayList<String>()).add(value);
    }

    public String getParam(String name)
    {
        return get(name);
    }

    public void setParam(String name, String value)
    {
        set(name, value);
    }

    /** Adds value to the list name (same as set(name + "#", value)). */
    public void addParam(String name, String value)
    {
        set(name + "#", value);
    }

    /** Adds one value to a header list, "header:name" or "header:value". */
    public void setHeader(String name, String value)
    {
        addParam(name, value);
    }

    /** Every value of name, in the order added; empty when there is none. */
    public List<String> getAll(String name)
    {
        List<String> list = values.get(name.toLowerCase());
        // A present list is returned itself, so adding to it changes these values; for an absent
        // name a new list comes back, and adding to it changes nothing.
        return list == null ? new ArrayList<String>() : list;
    }

    /** The names set, each as first spelled. */
    public List<String> getNames()
    {
        // A copy is returned, so changing it does not change the names.
        return new ArrayList<String>(names.values());
    }

    public boolean isEmpty()
    {
        return values.isEmpty();
    }

    /** Copies every value of other over this one's. */
    public void putAll(RequestParams other)
    {
        // Each list is copied, so later additions to either object do not show in the other; a
        // name this object already had keeps its own spelling.
        for (Map.Entry<String, List<String>> e : other.values.entrySet())
        {
            names.putIfAbsent(e.getKey(), other.names.get(e.getKey()));
            values.put(e.getKey(), new ArrayList<String>(e.getValue()));
        }
    }

    /** While not editable, set throws IllegalStateException. */
    @Override
    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }
}
