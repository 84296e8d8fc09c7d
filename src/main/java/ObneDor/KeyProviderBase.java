/*
 * Gives subclasses the DEFAULT source name and a constructor that takes a source name.
 */
package ObneDor;

/**
 * The base of key providers; DEFAULT names the built-in key source.
 */
abstract class KeyProviderBase
{
	protected static final String DEFAULT = "default";

	protected KeyProviderBase(String source)
	{
	}
}
