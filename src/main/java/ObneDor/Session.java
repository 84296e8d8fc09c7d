package ObneDor;

/**
 * A session: the factory that made it, its settings and its credentials.
 */
interface Session
{
    SessionFactory getFactory();

    DefaultSettings getSettings();

    Credentials getCredentials();
}
