/*
 * getInt reads the value through the inherited get and passes it, with the fallback, to
 * StringUtils.parseIntOrDefault, which holds the parsing rules.
 */
package ObneDor;

/**
 * The settings of one operation: its inputs and the request settings that signing in
 * adds (url, cookies, PageSize ...), read also as numbers.
 */
public class SchemaSettings extends RequestParams
{
    /** The value as an int, or def when it is absent or no number. */
    public int getInt(String name, int def)
    {
        return StringUtils.parseIntOrDefault(get(name), def);
    }
}
