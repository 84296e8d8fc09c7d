package ObneDor;

/**
 * An item with a name and an optional alias.
 */
public class NamedItem
{
    private final String name;
    private final String alias;

    public NamedItem(String name, String alias)
    {
        this.name = name;
        this.alias = alias;
    }

    public String getName()
    {
        return name;
    }

    public String getAlias()
    {
        return alias;
    }
}
