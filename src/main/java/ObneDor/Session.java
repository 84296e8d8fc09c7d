package ObneDor;

/**
 * A session that a SessionProvider gives.
 */
interface Session
{
}
