package ObneDor;

/**
 * A stored procedure of a catalog.
 */
public class ProcedureInfo
{
    private final String name;

    public ProcedureInfo(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
