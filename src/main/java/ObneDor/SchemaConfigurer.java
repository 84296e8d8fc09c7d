/*
 * By default execute calls configure, and configure throws ConfigException 500, so an
 * implementation must override at least one of them. Name, description and prefix default to empty
 * strings.
 */
package ObneDor;

/**
 * An operation of the provider run on a ClientContext: execute runs it (for a schema
 * operation, configure, which registers its rows on the context).
 */
public interface SchemaConfigurer
{
    default void execute(ClientContext context) throws ConfigException
    {
        configure(context);
    }

    default void configure(ClientContext context) throws ConfigException
    {
        throw new ConfigException("500", "Operation not supported");
    }

    default String getName()
    {
        return "";
    }

    default String getDescription()
    {
        return "";
    }

    default String getPrefix()
    {
        return "";
    }
}
