package ObneDor;

/**
 * A session: it keeps the factory that made it, its settings and its credentials.
 * The session context it may be given (null for none) is not kept.
 */
final class SessionImpl implements Session
{
    private final SessionFactory factory;
    private final DefaultSettings settings;
    private final Credentials credentials;

    SessionImpl(SessionFactory factory, DefaultSettings settings, SessionContext context, Credentials credentials)
    {
        this.factory = factory;
        this.settings = settings;
        this.credentials = credentials;
    }

    @Override
    public SessionFactory getFactory()
    {
        return factory;
    }

    @Override
    public DefaultSettings getSettings()
    {
        return settings;
    }

    @Override
    public Credentials getCredentials()
    {
        return credentials;
    }
}
