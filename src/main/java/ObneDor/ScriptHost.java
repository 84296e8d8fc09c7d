/*
 * Scripts are stored in a concurrent map under their lower-cased names. getScriptRunner returns a
 * lambda that lower-cases the requested name, looks the script up at each call and passes the
 * runner's scope as the first argument. Because the lookup happens at run time, a script added
 * after the runner was made is still found. One runner can be used from several threads, since the
 * map is concurrent.
 */
package ObneDor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hosts event scripts: the API object they run against and the scripts by name (names compare
 * ignoring case). Its runner finds a script by name and runs it; an unknown name is an error.
 */
class ScriptHost
{
    /** The script that receives error events; null or empty when errors are dropped. */
    public static String errorScriptName;

    /** A script's code. */
    interface Script
    {
        void run(String scope, ScriptData eventData, Object argument, ScriptData requestData, ScriptData responseData)
                throws Exception;
    }

    /** Runs a script by name. */
    interface Runner
    {
        void run(String scriptName, ScriptData eventData, Object argument, ScriptData requestData,
                ScriptData responseData) throws Exception;
    }

    private final Object api;
    private final Map<String, Script> scripts = new ConcurrentHashMap<String, Script>();

    public ScriptHost(Object api)
    {
        this.api = api;
    }

    public Object getApi()
    {
        return api;
    }

    public void addScript(String name, Script script)
    {
        // Lower-casing here and again at lookup makes names case-insensitive. Adding a name that
        // differs only in case replaces the earlier script. A null name throws
        // NullPointerException.
        scripts.put(name.toLowerCase(), script);
    }

    /**
     * A runner for the given scope. This host keeps no per-caller state, so caller, request,
     * response and flags do not change what the runner does.
     */
    public Runner getScriptRunner(Object caller, Object request, Object response, String scope, int flags)
    {
        return (name, eventData, argument, requestData, responseData) -> {
            Script script = scripts.get(name.toLowerCase());
            if (script == null)
                throw new IllegalArgumentException("No script named " + name + ".");
            script.run(scope, eventData, argument, requestData, responseData);
        };
    }
}
