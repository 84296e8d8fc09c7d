/*
 * Holds an immutable property request; the typed getters parse the stored text each time they are
 * called.
 */
package ObneDor;

/**
 * A named-property request: the name, whether it is a get or a set, and the value
 * of a set read as text, int or boolean.
 */
class PropertyRequest
{
	private final String name;
	private final String value;
	private final boolean get;

	PropertyRequest(String name, String value, boolean get)
	{
		this.name = name;
		this.value = value;
		this.get = get;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Property names compare without case.
	 */
	public boolean nameEquals(String other)
	{
		return name.equalsIgnoreCase(other);
	}

	public boolean isGet()
	{
		return get;
	}

	public String getString()
	{
		return value;
	}

	public int getInt()
	{
		// Surrounding spaces are trimmed, so " 42 " gives 42; text that is not a number throws
		// NumberFormatException, and a null value throws NullPointerException.
		return Integer.parseInt(value.trim());
	}

	/**
	 * "true" (any case) or "1" is true.
	 */
	public boolean getBoolean()
	{
		// For example, " TRUE " is true, while "2", "yes" and null are all false.
		return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equals("1"));
	}
}
