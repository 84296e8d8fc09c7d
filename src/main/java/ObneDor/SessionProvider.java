/*
 * createSession declares Exception, so callers must catch or propagate any failure.
 */
package ObneDor;

/**
 * A provider of sessions.
 */
interface SessionProvider
{
    Session createSession(String sessionId, String user, String password, String csessionId) throws Exception;
}
