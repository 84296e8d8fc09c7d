package ObneDor;

/**
 * The helper that ByteBuilder obtains once from HelperFactory; it holds no state.
 */
class SharedHelper
{
}
