/*
 * State is one static set shared by the whole process and held in a concurrent set, so threads may
 * set and read it at once. setAvailable with false removes a number, and a number never set reads
 * as unavailable.
 */
package ObneDor;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reports which capabilities the host has made available, by number (55: running event
 * scripts). A capability is unavailable until the host makes it available.
 */
final class CapabilityCheck
{
    private static final Set<Integer> available = ConcurrentHashMap.newKeySet();

    private CapabilityCheck()
    {
    }

    public static void setAvailable(int capability, boolean value)
    {
        if (value)
            available.add(capability);
        else
            available.remove(capability);
    }

    public static boolean isAvailable(int capability)
    {
        return available.contains(capability);
    }
}
