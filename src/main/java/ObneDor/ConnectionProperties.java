package ObneDor;

/**
 * The read side of a connection's properties.
 */
public interface ConnectionProperties
{
    /** The property's value, or null. */
    String getProperty(String name);
}
