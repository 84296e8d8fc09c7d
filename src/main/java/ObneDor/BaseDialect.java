package ObneDor;

/**
 * The base of dialects made for a named driver class.
 */
abstract class BaseDialect extends SqlDialect
{
    private final String driverClass;

    protected BaseDialect(String driverClass)
    {
        this.driverClass = driverClass;
    }

    @Override
    public String getDriverClassName()
    {
        return driverClass;
    }
}
