/*
 * Fixes the code at "404" for reads of a resource the server lacks.
 */
package ObneDor;

/**
 * The error of a read whose resource the server does not have (HTTP 404).
 */
public class ResourceNotFoundException extends ConfigException
{
    public ResourceNotFoundException(String message)
    {
        super("404", message);
    }
}
