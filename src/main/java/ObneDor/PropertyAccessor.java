/*
 * Makes matching of a property by name case-insensitive, by passing it to
 * PropertyRequest.nameEquals.
 */
package ObneDor;

/**
 * The property request that SignatureSettings reads (matches is nameEquals).
 */
class PropertyAccessor extends PropertyRequest
{
	PropertyAccessor(String name, String value, boolean get)
	{
		super(name, value, get);
	}

	public boolean matches(String other)
	{
		return nameEquals(other);
	}
}
