package ObneDor;

/**
 * The base of an operation that reads a result through a service client on which the
 * connection's settings are applied.
 */
public abstract class AbstractResultOperation extends ConnectionConfigurer implements SchemaConfigurer
{
}
