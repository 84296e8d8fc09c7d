/*
 * Gives schema errors a type of their own, which QueryBuilder.prepareRequest rethrows unchanged
 * instead of wrapping them again.
 */
package ObneDor;

/**
 * An error of the provider's schema work (listing tables and columns).
 */
public class ProviderException extends ConfigException
{
    public ProviderException(String code, String message)
    {
        super(code, message);
    }
}
