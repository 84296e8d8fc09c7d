/*
 * Holds request options as protected fields for subclasses to read. odataVersion starts as "2" and
 * format as "json" until the setters change them, and neither setter checks its value.
 */
package ObneDor;

/**
 * A client of an OData service: the OData version and format it asks for, and
 * setReturnResults(true), which reads the result.
 */
public abstract class ServiceClient
{
    protected String odataVersion = "2";
    protected String format = "json";

    public void setOdataVersion(String odataVersion)
    {
        this.odataVersion = odataVersion;
    }

    public void setFormat(String format)
    {
        this.format = format;
    }

    public abstract void setReturnResults(boolean returnResults) throws ConfigException;

    public abstract ResultRecord getResult();
}
