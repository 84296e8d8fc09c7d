/*
 * Hands pages from one producer thread to a reader through a bounded queue that ends with a shared
 * end mark. The producer calls put for each page and finish at the end; the reader calls poll
 * until it gets null. stop may come from the reader at any time and releases both sides.
 */
package ObneDor;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The buffer between a page producer and its reader: put blocks while it is full;
 * poll waits for the next page (timeout in ms, -1 without limit) and gives null at the end (after
 * finish) or after stop; a wait that runs out throws TimeoutException.
 */
public class AsyncBuffer
{
    /**
     * Compared by identity, so only this instance marks the end.
     */
    private static final PageResult END = new PageResult("", null);
    private final BlockingQueue<PageResult> queue;
    private volatile boolean stopped;
    private PageResult last;

    public AsyncBuffer(int capacity)
    {
        queue = new ArrayBlockingQueue<PageResult>(capacity + 1);
    }

    /** False when the reader stopped the buffer. */
    boolean put(PageResult page) throws InterruptedException
    {
        // Offers in 100 ms slices, so a stop is noticed while the queue is full.
        while (!stopped)
            if (queue.offer(page, 100, TimeUnit.MILLISECONDS))
                return true;
        return false;
    }

    /** No more pages come: the end mark waits, as a page does, for room in the buffer. */
    void finish()
    {
        try
        {
            put(END);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    public PageResult poll(int timeoutMillis) throws InterruptedException, TimeoutException
    {
        if (stopped)
            return null;
        // A negative timeout waits without limit; zero checks once and throws when nothing is
        // there.
        PageResult page = timeoutMillis < 0 ? queue.take() : queue.poll(timeoutMillis, TimeUnit.MILLISECONDS);
        if (page == null)
            throw new TimeoutException("No page came within " + timeoutMillis + " ms.");
        if (page == END)
        {
            // The end mark is put back, so every later poll also gives null.
            queue.offer(END);
            return null;
        }
        if (page != null)
            last = page;
        return page;
    }

    /** The page poll gave last, or null. */
    PageResult getLast()
    {
        return last;
    }

    public void stop()
    {
        stopped = true;
        // Clearing first leaves room for the end mark, which wakes a reader blocked in take.
        queue.clear();
        queue.offer(END);
    }
}
