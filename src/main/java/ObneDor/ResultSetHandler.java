/*
 * execute creates a ResultReader for the context, applies the connection settings to it, and then
 * turns on result returning. getResult returns null until execute has run.
 */
package ObneDor;

/**
 * Reads a result with its reader and returns it.
 *
 */
public class ResultSetHandler extends AbstractResultOperation implements SchemaConfigurer
{
    @Override
    public void execute(ClientContext aContext) throws ConfigException
    {
        serviceClient = new ResultReader(aContext);

        applyConnection(aContext);

        // returning results
        serviceClient.setReturnResults(true);
    }

    public ResultRecord getResult()
    {
        return serviceClient != null ? serviceClient.getResult() : null;
    }

    @Override
    public String getPrefix()
    {
        return "";
    }
}
