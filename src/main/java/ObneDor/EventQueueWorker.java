package ObneDor;

import java.util.ArrayList;

/// <summary>
/// The worker that processes the events of an event queue.
/// </summary>
class EventQueueWorker implements Runnable
{
    private ScriptHost host = null;
    private ArrayList<ScriptEvent> eventQueue = null;
    public volatile boolean stopRequested = false;

    /**
    Constructor
     
    @param aHost the host that runs the event scripts
    @param aEventQueue the event queue to be monitored and processed
    */
    public EventQueueWorker(ScriptHost aHost, ArrayList<ScriptEvent> aEventQueue)
    {
        // The queue list is shared with other threads, and every access to it here is made inside
        // synchronized blocks on the list.
        host = aHost;
        eventQueue = aEventQueue;
    }
    
    /// <summary>
    /// Processes events as they are added to the queue.
    /// </summary>
    @Override
    public void run()
    {
        // The worker exits after 20 consecutive checks that find the queue empty, each waiting up
        // to 100 ms. Processing an event resets the count.
        int lMaxIdleLoops = 20;
        int lIdleLoopCount = 0;
        
        // Outer while loop checks for cancellation so that we don't waste resources by staying in this loop.
        while (stopRequested == false && lIdleLoopCount < lMaxIdleLoops)
        {
            ScriptEvent lEvent = null;
            
            // While the host has no API or the capability check fails, the worker sleeps 500 ms
            // without counting an idle loop. An interrupt during the sleep ends the worker.
            if (host.getApi() == null || CapabilityCheck.isAvailable(55) == false)
            {
                try
                {
                    // Not ready yet, wait and check again
                    Thread.sleep(500);
                    continue;
                }
                catch (Exception e)
                {
                    break; // Stop processing events
                }
            }
            
            // See if there are any events waiting to be processed.
            synchronized (eventQueue)
            {
                if (eventQueue.size() > 0)
                {
                    // Events are taken from the front, so they run in the order they were added.
                    lEvent = eventQueue.get(0);
                    eventQueue.remove(0);
                }
                else
                {
                    lIdleLoopCount++;
                    Monitors.waitOn(eventQueue, 100);
                }
                
                Monitors.signalAll(eventQueue);
            }
            
            // If there was no event to be processed (maybe another thread took care of it), just wait for the next new one.
            if (lEvent == null)
                continue;
            
            // Reset the loop throttle because we processed one
            lIdleLoopCount = 0;
            
            // The script runs outside the synchronized block, so other threads can add events
            // while it runs.
            dispatchEvent(lEvent);
        }
    }

    /**
     * Runs the event's script and catches every Throwable. The failure is queued as an event for
     * the error script, unless the failing script is the error script itself (compared ignoring
     * case); that exception keeps a failing error handler from queuing itself endlessly. When no
     * error script name is set, failures are dropped.
     */
    public void dispatchEvent(ScriptEvent aEvent)
    {
        try
        {
            // Process the event by looking up the handler for that script and executing it
            host.getScriptRunner(null, null, null, aEvent.scope, 8).run
            (
                aEvent.scriptName,
                aEvent.eventData == null ? null : new ScriptData(aEvent.eventData),
                aEvent.argument,
                aEvent.requestData == null ? null : new ScriptData(aEvent.requestData),
                aEvent.responseData == null ? null : new ScriptData(aEvent.responseData)
            );
        }
        catch (Throwable ex)
        {
            // Only raise the error if it didn't itself come from the error handler
            if (!StringUtils.isEmpty(ScriptHost.errorScriptName) && !aEvent.scriptName.toLowerCase().equals(ScriptHost.errorScriptName.toLowerCase()))
            {
                // The error event carries the message, script, type and timestamp, with no
                // argument, request data or response data.
                PropertyMap lData = new PropertyMap();

                lData.put("message", "Exception caused when trying to execute the event " + aEvent.scriptName + ".\n"
                        + ErrorFormatter.format(ex));
                lData.put("script", aEvent.scriptName);
                lData.put("type", "error");
                lData.put("timestamp", Clock.timestamp());
                ScriptEvent lErrorEvent = new ScriptEvent(ScriptHost.errorScriptName, lData, null, null, null);

                synchronized (eventQueue)
                {
                    // Queue the error for the error script instead of throwing it.
                    eventQueue.add(lErrorEvent);
                    Monitors.signalAll(eventQueue);
                }
            }
        }
    }
}
