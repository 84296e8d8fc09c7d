/*
 * The constructor ignores every argument, so instances carry no state and differ only by identity.
 */
package ObneDor;

/**
 * The session LazySessionProvider makes; it keeps none of what it is made with.
 */
final class SessionImpl implements Session
{
    SessionImpl(SessionFactory factory, DefaultSettings settings, SessionContext context, Credentials credentials)
    {
    }
}
