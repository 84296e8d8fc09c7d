/*
 * A plain holder with public, unchecked fields. The constructor sets five of them and leaves scope
 * null, so a caller that needs a non-default scope sets the field after construction.
 */
package ObneDor;

/**
 * An event waiting on an event queue: the script to run, its event data and argument, the request
 * and response data, and the scope the script runs in (null for the host's default).
 */
class ScriptEvent
{
    public String scriptName;
    public PropertyMap eventData;
    public Object argument;
    public PropertyMap requestData;
    public PropertyMap responseData;
    public String scope;

    public ScriptEvent(String scriptName, PropertyMap eventData, Object argument, PropertyMap requestData,
            PropertyMap responseData)
    {
        this.scriptName = scriptName;
        this.eventData = eventData;
        this.argument = argument;
        this.requestData = requestData;
        this.responseData = responseData;
    }
}
