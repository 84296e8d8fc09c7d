/*
 * Reads and writes of named properties both become a PropertyAccessor request that run hands to
 * handleProperty. A subclass answers the names it knows and passes the rest up through
 * resolveProperty, which climbs the parent chain until some settings object answers or the chain
 * ends in error 200. Every PemException on the way is reported once, by the object whose get or
 * set was called, and then rethrown unchanged.
 */
package ObneDor;

/**
 * The component base. It holds the shared empty byte array (under the names its
 * callers use) and is the base of settings classes that answer named properties: get returns the
 * value as text, set applies a value. A subclass answers the names it knows in resolveProperty or
 * handleProperty; other names go to the parent settings given to the constructor, if any.
 * Its PemExceptions are passed to reportError before they are thrown.
 */
public class EmptyBytes
{
	/**
	 * One shared zero-length array; all three names refer to this same instance, so identity
	 * comparisons against any of them agree.
	 */
	public static final byte[] EMPTY = new byte[0];
	public static final byte[] BYTES = EMPTY;
	public static final byte[] EMPTY_BYTES = EMPTY;

	/**
	 * Any object may be passed, but only an EmptyBytes parent is consulted; anything else, or
	 * null, means unknown names fail.
	 */
	private final Object parent;

	public EmptyBytes(Object parent)
	{
		this.parent = parent;
	}

	/**
	 * Returns the named property as text.
	 */
	public String get(String name) throws PemException
	{
		// A read carries no value and true as its flag; set passes the value and false.
		return run(new PropertyAccessor(name, null, true));
	}

	/**
	 * Sets the named property from text.
	 */
	public String set(String name, String value) throws PemException
	{
		return run(new PropertyAccessor(name, value, false));
	}

	private String run(PropertyAccessor request)
	{
		try
		{
			return handleProperty(request);
		}
		catch (PemException e)
		{
			reportError(e.getCode(), e.getMessage());
			// The same exception object is rethrown after the listener has seen its code and
			// message, so callers still receive it.
			throw e;
		}
	}

	protected String handleProperty(PropertyAccessor request) throws PemException
	{
		return resolveProperty(request);
	}

	protected String resolveProperty(PropertyRequest request) throws PemException
	{
		if (parent instanceof EmptyBytes)
		{
			// The parent's handleProperty is called directly rather than its run, so a failure
			// there is reported only by this object's run.
			return ((EmptyBytes) parent).handleProperty((PropertyAccessor) request);
		}
		throw new PemException(200, "Unknown property: " + request.getName());
	}

	/**
	 * Receives the errors of this component; the base drops them.
	 */
	public void reportError(int code, String message)
	{
	}
}
