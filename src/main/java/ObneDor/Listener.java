package ObneDor;

/**
 * Stand-in for the base of listeners.
 */
public interface Listener
{
}
