package ObneDor;

/**
 * Stand-in for the source sessions are made for; a session keeps the factory it came from.
 */
interface SessionFactory
{
}
