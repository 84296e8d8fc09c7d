package ObneDor;

/**
 * The base of key providers: a provider is made for a named key source, DEFAULT
 * being the built-in one.
 */
abstract class KeyProviderBase
{
	protected static final String DEFAULT = "default";

	private final String source;

	protected KeyProviderBase(String source)
	{
		this.source = source;
	}
}
