package ObneDor;

/**
 * The value of a session attribute.
 */
public interface AttributeValue
{
}
