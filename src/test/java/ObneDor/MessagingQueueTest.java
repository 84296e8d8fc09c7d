/*
 * Drives three worker types on real threads. AsyncTaskQueue is subclassed to record which hooks
 * run and in what order, and items are added to its shared Vector under the Vector's own lock.
 * EventQueueWorker takes ScriptEvents from a shared list and runs the matching script on a
 * ScriptHost, routing failures to an error script. It only runs scripts once capability 55 is
 * available. LoggingPair passes log calls to its first element only when that element is a Logger.
 */
package ObneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class MessagingQueueTest {

    /**
     * The latch lets the test wait until initialize has run on the worker thread before adding
     * items.
     */
    static class RecordingQueue extends AsyncTaskQueue {
        final List<String> log = new CopyOnWriteArrayList<>();
        final CountDownLatch started = new CountDownLatch(1);

        RecordingQueue(Vector queue) {
            super("t", "recorder", queue);
        }

        @Override protected void initialize() { started.countDown(); }
        /**
         * The last flag is shown as a dot, which gives the log a compact form the test can
         * compare.
         */
        @Override protected void process(int id, String tag, boolean last) throws Exception {
            if (tag.equals("!")) throw new Exception("fails");
            log.add(id + tag + (last ? "." : ""));
        }
        @Override protected void finish() { log.add("finish"); }
    }

    @SuppressWarnings("unchecked")
    @Test
    void taskQueueProcessesItemsPutWhileItRuns() throws Exception {
        Vector items = new Vector();
        RecordingQueue q = new RecordingQueue(items);
        Thread t = new Thread(q);
        t.start();
        assertTrue(q.started.await(5, TimeUnit.SECONDS));
        // Items are added while holding the Vector's monitor, and notifyAll wakes the worker if it
        // is waiting on the same object.
        synchronized (items) {
            items.add(new QueueItem(1, "a"));
            items.add(new QueueItem(2, "b"));
            items.notifyAll();
        }
        // The pause lets the first batch be processed on its own: "1a" has no dot and "2b" ends
        // with one, so last is true for the item that empties the queue.
        Thread.sleep(300);
        synchronized (items) {
            items.add(new QueueItem(3, "c"));
        }
        // Item 3 was added without notify but still appears before "finish", so stop lets items
        // already queued be processed first.
        q.stop();
        t.join(5000);
        assertFalse(t.isAlive());
        assertEquals(List.of("1a", "2b.", "3c.", "finish"), q.log);

        // without stop() it ends after two idle seconds; a failing item does not stop the next; a blank label never starts
        RecordingQueue idle = new RecordingQueue(new Vector(List.of(new QueueItem(4, "!"), new QueueItem(5, "d"))));
        Thread t2 = new Thread(idle);
        long start = System.nanoTime();
        t2.start();
        t2.join(6000);
        // At least 1.9 s must pass before the worker ends, which is the idle timeout at work.
        assertTrue(System.nanoTime() - start >= 1_900_000_000L);
        assertEquals(List.of("5d.", "finish"), idle.log);
        // The instance initializer sets label to a blank string; run then returns without writing
        // anything to the log.
        RecordingQueue blank = new RecordingQueue(new Vector()) { { label = " "; } };
        blank.run();
        assertTrue(blank.log.isEmpty());
    }

    @Test
    void eventWorkerRunsScriptsAndQueuesErrors() throws Exception {
        ScriptHost host = new ScriptHost(new Object());
        List<String> ran = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(2);
        host.addScript("hello", (scope, data, arg, req, resp) -> { ran.add("hello " + data.get("who") + " " + arg); done.countDown(); });
        host.addScript("boom", (scope, data, arg, req, resp) -> { throw new IllegalStateException("bad"); });
        host.addScript("OnError", (scope, data, arg, req, resp) -> {
            ran.add("error " + data.get("script") + " " + data.get("type") + " " + ((String) data.get("message")).contains("bad"));
            done.countDown();
            throw new RuntimeException("the error script fails too"); // not queued again
        });
        ArrayList<ScriptEvent> events = new ArrayList<>();
        EventQueueWorker worker = new EventQueueWorker(host, events);
        // The name is lower case while the script was registered as "OnError", so the error script
        // is found regardless of case; it is reset in finally because the field is static.
        ScriptHost.errorScriptName = "onerror";
        try {
            Thread t = new Thread(worker);
            t.start();
            PropertyMap who = new PropertyMap();
            who.put("who", "ann");
            synchronized (events) {
                events.add(new ScriptEvent("hello", who, 1, null, null));
                events.notifyAll();
            }
            Thread.sleep(700);
            assertTrue(ran.isEmpty()); // the host has not made event scripts available yet
            // Availability is global static state, so it is cleared again in finally.
            CapabilityCheck.setAvailable(55, true);
            synchronized (events) {
                events.add(new ScriptEvent("boom", null, null, null, null));
            }
            assertTrue(done.await(5, TimeUnit.SECONDS));
            // The extra pause lets the worker handle the error script's own exception before the
            // stop request.
            Thread.sleep(300);
            worker.stopRequested = true;
            t.join(5000);
            assertFalse(t.isAlive());
            // The error script receives the failed script's name, the type "error" and a message
            // containing the original text, and its own failure is not queued again.
            assertEquals(List.of("hello ann 1", "error boom error true"), ran);
            assertTrue(events.isEmpty());
        } finally {
            ScriptHost.errorScriptName = null;
            CapabilityCheck.setAvailable(55, false);
        }
    }

    @Test
    void loggingPairLogsThroughItsFirstElement() {
        List<String> lines = new ArrayList<>();
        // A lambda cast to Logger in the first position receives both the level and the message.
        new LoggingPair((Logger) (level, message) -> lines.add(level + ":" + message), "x").log(2, "hi");
        // A first element that is not a Logger causes the call to be dropped without an exception.
        new LoggingPair("not a logger", null).log(1, "dropped");
        assertEquals(List.of("2:hi"), lines);
    }
}
