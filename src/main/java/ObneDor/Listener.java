package ObneDor;

/**
 * The base of listeners.
 */
public interface Listener
{
}
