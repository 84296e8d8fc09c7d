package ObneDor;

/**
 * Stand-in for the helper that ByteBuilder obtains once from HelperFactory; it holds no state.
 */
class SharedHelper
{
}
