/*
 * Returns a new SharedHelper on every call; nothing is cached.
 */
package ObneDor;

/**
 * The factory of ByteBuilder's shared helper.
 */
class HelperFactory
{
	static SharedHelper create()
	{
		return new SharedHelper();
	}
}
