package ObneDor;

/**
 * The source sessions are made for; a session keeps the factory it came from.
 */
interface SessionFactory
{
}
