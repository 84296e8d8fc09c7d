package ObneDor;

/**
 * SessionProvider that lazily creates a session on first call and then
 * returns that session.
 */
final class LazySessionProvider implements SessionProvider {

  private final SessionFactory baseFactory;
  private final Credentials credentials;

  private SessionImpl cachedSession;

  public LazySessionProvider(SessionFactory baseFactory, Credentials credentials) {
    this.baseFactory = baseFactory;
    this.credentials = credentials;
  }

  /**
   * The arguments are ignored. The first call builds the session, and every later call returns
   * that same instance.
   */
  @Override
  public Session createSession(String sessionId, String user, String password, String csessionId) throws Exception {
    if (null == cachedSession) {
      cachedSession = new SessionImpl(baseFactory, new DefaultSettings(), null, credentials);
    }
    return cachedSession;
  }
}
