package ObneDor;

/**
 * The credentials a session provider makes its session with.
 */
final class Credentials
{
}
