package ObneDor;

/**
 * Stand-in for the value of a session attribute.
 */
public interface AttributeValue
{
}
