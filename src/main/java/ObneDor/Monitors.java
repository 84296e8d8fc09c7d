package ObneDor;

/**
 * Wait and notify on an object's monitor; the caller holds the monitor.
 */
final class Monitors
{
    private Monitors()
    {
    }

    /** Waits up to millis for a signal; an interrupt ends the wait and is kept on the thread. */
    public static void waitOn(Object monitor, long millis)
    {
        try
        {
            monitor.wait(millis);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    public static void signalAll(Object monitor)
    {
        monitor.notifyAll();
    }
}
