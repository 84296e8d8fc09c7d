/*
 * A key provider that always passes DEFAULT to its base constructor.
 */
package ObneDor;

class DefaultKeyProvider extends KeyProviderBase
{
	public DefaultKeyProvider()
	{
		super(DEFAULT);
	}
}
