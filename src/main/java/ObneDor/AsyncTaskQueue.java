package ObneDor;

import java.util.Calendar;
import java.util.Vector;

//------------------------------------------------------------------------------------------

/**
 * Asynchronous queue of tasks
 * 
 */

//------------------------------------------------------------------------------------------
abstract class AsyncTaskQueue implements Runnable
{
    private String tag;
    /**
     * Supplied by the caller. Producers add to it under its own lock, and a notify on it wakes the
     * 100 ms wait early.
     */
    private Vector queue;
    protected String label;
    private volatile boolean stopped;
    /**
     * Static, so one lock is shared by every instance of every subclass, not one per queue.
     */
    protected static Object lock = new Object();

    // --------------------------------------------------------------------------------------
    /**
     * Constructor
     * 
     */
    // --------------------------------------------------------------------------------------
    public AsyncTaskQueue(String tag, String label, Vector queue)
    {
        this.tag = tag;
        this.label = label;
        this.queue = queue;
        this.stopped = false;
    }

    // --------------------------------------------------------------------------------------
    /**
     * Run the queue
     * 
     * NOTE: when the queue is signalled to stop, the remaining requests in the queue are
     *       still processed before finish() is called.
     * 
     * The queue is a vector of requests.
     * 
     */
    // --------------------------------------------------------------------------------------
    @Override
    public void run()
    {
        long nextTime = 0;
        boolean lastCall = false;
        // Reset on entry, so a stop() before run() has no effect.
        stopped = false;

        // A blank label ends run before initialize, and finish is never called.
        if (StringUtils.isBlank(label))
        {
            stopped = true;
            return;
        }

        try
        {
            initialize();
            // Idle limit: the loop exits once 2000 ms pass with only empty snapshots.
            long timeout = 2000;
            nextTime = now() + timeout;

            // main processing loop
            while (true)
            {
                // check stopped at beginning of loop as there may be asynchronous requests that
                // need to be processed before the loop exits.

                // if stoppped, it should process all the requests, and exit after that.
                if (stopped)
                {
                    lastCall = true;
                }

                // take a snapshot of the queue and clear it.
                Vector requests;
                // Snapshot and clear under the lock. Processing then runs without it, so producers
                // are not blocked.
                synchronized (queue)
                {
                    requests = (Vector) queue.clone();
                    queue.clear();
                }

                // If no items are in the queue for a few seconds then exit.
                int count = requests.size();
                if (now() > nextTime && count == 0)
                    break;

                for (int i = 0; i < count; i++)
                {
                    QueueItem current = (QueueItem) requests.get(i);
                    // True only for the last item of this snapshot.
                    boolean bufferEmpty = (i == count - 1);
                    // A failing item does not stop the rest of the snapshot.
                    try
                    {
                        process(current.getId(), current.getTag(), bufferEmpty);
                    }
                    catch (Exception e)
                    {
                        // NOP
                    }
                }

                // wait for item to be placed on queue, or stop. 
                // If a stopping request is received, process the entire queue.
                synchronized (queue)
                {
                    if (stopped && lastCall)
                        break;

                    if (count == 0)
                    {
                        // wait needs the monitor, which is why this call sits inside
                        // synchronized(queue).
                        waitFor(queue, 100);
                    }
                    else
                    {
                        // reset the timeout period because items were processed.
                        nextTime = now() + timeout;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // NOP
        }
        finally
        {
            // Runs on normal exit, on timeout and on error. stopped is set only if finish does not
            // throw.
            try
            {
                finish();
                stopped = true;
            }
            catch (Exception e)
            {
                // NOP
            }
        }
    }

    // --------------------------------------------------------------------------------------
    /**
     * Stop the async scheduler.
     * 
     */
    // --------------------------------------------------------------------------------------
    public void stop()
    {
        stopped = true;
    }

    // --------------------------------------------------------------------------------------
    // Abstract interface for async implementations
    // --------------------------------------------------------------------------------------

    /**
     * Called once when the queue is first started
     */
    protected abstract void initialize() throws Exception;

    /**
     * Process one item from the queue.
     */
    protected abstract void process(int requestId, String requestTag, boolean bufferEmpty) 
        throws Exception;

    /**
     * Called once when the queue is stopped (either by stop() or 'timed out').
     */
    protected abstract void finish() throws Exception;

    protected String getTag()
    {
        return tag;
    }

    // --------------------------------------------------------------------------------------
    // Statics
    // --------------------------------------------------------------------------------------

    // Wait for specified message queue or thread. This is needed because wait must be enclosed
    // in a try block.
    private static void waitFor(Object target, int waitMillis)
    {
        try
        {
            // An interrupt is swallowed, which clears the thread's interrupt status, and the
            // caller carries on looping.
            target.wait(waitMillis);
        }
        catch (InterruptedException err)
        {
            // NOP
        }
    }

    private static long now()
    {
        // Wall-clock time, so a clock change shifts the idle timeout.
        return Calendar.getInstance().getTimeInMillis();
    }
}
