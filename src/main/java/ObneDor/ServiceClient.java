package ObneDor;

/**
 * A client of an OData service: the OData version and format it asks for, and
 * whether it reads and returns the result (setReturnResults(true) reads it).
 */
public abstract class ServiceClient
{
    protected String odataVersion = "2";
    protected String format = "json";
    protected boolean returnResults;

    public void setOdataVersion(String odataVersion)
    {
        this.odataVersion = odataVersion;
    }

    public void setFormat(String format)
    {
        this.format = format;
    }

    public void setReturnResults(boolean returnResults) throws ConfigException
    {
        this.returnResults = returnResults;
    }

    public abstract ResultRecord getResult();
}
