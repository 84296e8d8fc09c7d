/*
 * Sends a single request to an API endpoint and collects the JSON response, serving as the base
 * class for the concrete handlers that the static factories return. execute stores the context and
 * its params and applies the definition. It then temporarily points "url" at the base API url plus
 * the subclass's operation name, calls the initialize hook, and sends, restoring the url
 * afterwards whether or not the send succeeds. A failed send leaves its error text in
 * errorMessage, which subclasses can examine with checkTimeout. finish needs execute to have run
 * first, because it completes the stored context.
 */
package ObneDor;

import java.util.HashMap;

public abstract class AbstractMsProjectHandler implements SchemaConfigurer, OperationInfo
{
    public static SchemaConfigurer createCheckOutHandler()
    {
        return new CheckOutHandler();
    }
    
    public static SchemaConfigurer createCheckInHandler()
    {
        return new CheckInHandler();
    }
    
    public static SchemaConfigurer createPublishHandler()
    {
        return new PublishHandler();
    }

    public static SchemaConfigurer createQueryHandler()
    {
        return new QueryHandler();
    }
    
    public static SchemaConfigurer createInsertHandler(EntityList<ColumnOperand> aColumns) throws ConfigException
    {
        return new InsertHandler(aColumns);
    }
    
    public static SchemaConfigurer createUpdateHandler(EntityList<ColumnOperand> aColumns) throws ConfigException
    {
        return new UpdateHandler(aColumns);
    }
    
    public static SchemaConfigurer createDeleteHandler(EntityList<ColumnOperand> aColumns) throws ConfigException
    {
        return new DeleteHandler(aColumns);
    }

    /**
     * Assigned only in execute; addParameter, checkTimeout and finish read these fields, so
     * calling them before execute dereferences null.
     */
    protected RequestParams params;
    protected ClientContext context;
    protected JsonResponseCollector responseBuilder;
    /**
     * Re-read from the msp_operation parameter on each execute, with false passed as the default.
     */
    protected boolean operationFlag = false;
    /**
     * Error text from the last failed send: the collected response rendered as indented JSON, or
     * the exception message if that rendering itself fails. checkTimeout searches this text.
     */
    protected String errorMessage;
    
    AbstractMsProjectHandler()
    {
        
    }

    @Override
    public void execute(ClientContext aContext) throws ConfigException
    {
        context = aContext;        
        params = aContext.getParams();

        // Apply the definition to the parameters
        StringUtils.applyDefinition(aContext.getDefinition(), params, false);

        // Saved so the finally block can put the caller's url back after it is replaced with the
        // operation-specific one.
        String lOriginalUrl = params.get("url");

        // Combine the url with the operation name
        params.set("url", QueryBuilder.getBaseApiUrl(params) + this.getOperationName());

        // Clear the repeat element path
        params.set("repeatElementXPath", "");

        operationFlag = StringUtils.toBoolean(params.get("msp_operation"), false);

        responseBuilder = new JsonResponseCollector();
        
        // Runs after the url, repeat path, flag and collector are set up, so overrides can rely on
        // all of them.
        initialize();

        // Execute the request
        try
        {
            aContext.send(responseBuilder, params, this);
        }
        catch (Exception ex)
        {
            // The error text is captured before the retry decision, so it is still available when
            // shouldRetry swallows the exception.
            errorMessage = toErrorJson(responseBuilder, ex);

            // If shouldRetry returns true, the exception is dropped and execute returns normally.
            // With the default false, every failure propagates: ConfigException as is, anything
            // else wrapped with code "500".
            boolean lAttempRetry = shouldRetry(ex);

            if (!lAttempRetry)
            {
                if(ex instanceof ConfigException){
                    	throw (ConfigException)ex;
                    } else {
                	throw new ConfigException("500", StringUtils.getMessage(ex));
                }
            }
        }
        finally
        {
            // Restore the original url
            params.set("url", lOriginalUrl);
        }
    }

    protected abstract String getOperationName() throws ConfigException;

    /**
     * Hook for subclasses to suppress an exception from send; it may itself throw ConfigException.
     */
    protected boolean shouldRetry(Exception aException) throws ConfigException
    {
        return false;
    }

    @Override
    public void finish(RequestParams aParams) throws ConfigException
    {
        context.complete();
    }
    
    public void initialize() throws ConfigException
    {

    }

    /**
     * Falls back to the original exception's message when the partial response cannot be written
     * as JSON, so some error text is always returned.
     */
    private String toErrorJson(JsonResponseCollector aBuilder, Exception aException)
    {
        try
        {
            DataWriter lWriter = new DataWriter("json", aBuilder.getSchema());
            lWriter.setIndent(true);
            lWriter.write(aBuilder.getResult().getData());
            return lWriter.getOutput();
        }
        catch (Exception e2)
        {
            return StringUtils.getMessage(aException);
        }
    }
    
    /**
     * Wraps an id in the guid literal form, for example "abc" becomes guid'abc'.
     */
    protected String toGuid(String aGuid)
    {
        return "guid'" + aGuid + "'";
    }
    
    /**
     * When the stored error contains the security-validation timeout text, sets the connection's
     * persisted digest expiry to "0" before throwing SessionTimeoutException. The expiry is
     * therefore recorded even though the caller only sees the exception.
     */
    protected void checkTimeout() throws ConfigException
    {        
        if (StringUtils.contains(errorMessage, "The security validation for this page has timed out.", true))
        {
            // Set the exception so that we can tell if the error was caused by a timeout
            SessionTimeoutException lException = new SessionTimeoutException(errorMessage);

            // Expire the persisted digest header of the connection
            ((ConnectionInfo)context.getObject("connection")).setProperty("_persist_digestheader_expires", "0");

            throw lException;
        }
    }
    
    /**
     * Copies the named field from params into the request under /json/parameters/<element>. Empty
     * or missing values are skipped, so the request gets no element for them rather than an empty
     * one.
     */
    protected void addParameter(JsonRequest aRequest, String aElementName, String aFieldName, int aQueryParameterType) throws ConfigException
    {
        String lParameterValue = params.get(aFieldName);
        
        if (StringUtils.isEmpty(lParameterValue))
            return;
        
        aRequest.setValue("/json/parameters/" + aElementName, lParameterValue, aQueryParameterType);
    }
    
    /**
     * Column names are compared in lower case. If any required name is missing, the message lists
     * the whole required string: supplied "Name,Id" against required "name,Start" throws "Columns
     * 'name,Start' are required."
     */
    protected void checkRequiredColumns(EntityList<ColumnOperand> aColumns, String aRequiredColumns) throws ConfigException
    {
        HashMap lSuppliedColumns = new HashMap();

        for (ColumnOperand lColumn : aColumns)
        {
            lSuppliedColumns.put(lColumn.getName().toLowerCase(), "");
        }

        String[] lColumnNames = StringUtils.split(aRequiredColumns, true, ",", true);

        // Check each required column against the supplied column names
        for (String lColumnName : lColumnNames)
        {
            if (!lSuppliedColumns.containsKey(lColumnName.toLowerCase()))
            {
                throw new ConfigException("500", StringUtils.format("Columns '{0}' are required.", aRequiredColumns));
            }
        }
    }
    
    @Override
    public String getPrefix()
    {
       return "";
       
    }
}
