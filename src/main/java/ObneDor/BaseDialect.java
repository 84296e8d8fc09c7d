/*
 * Adds nothing to SqlDialect beyond a constructor taking a driver class name.
 */
package ObneDor;

/**
 * The base of dialects made for a named driver class.
 */
abstract class BaseDialect extends SqlDialect
{
    protected BaseDialect(String driverClass)
    {
    }
}
