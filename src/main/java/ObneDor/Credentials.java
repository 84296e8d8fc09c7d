package ObneDor;

/**
 * The user and password a session signs in with.
 */
final class Credentials
{
    final String user;
    final String password;

    Credentials(String user, String password)
    {
        this.user = user;
        this.password = password;
    }
}
