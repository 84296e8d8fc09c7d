package ObneDor;

/**
 * Handler for adding lines to a timesheet
 */
class TimeSheetLineAdder
   extends AbstractMsProjectHandler
{

   /**
    * Class constructor. Use this method to initialize the
    * class
    */
   public TimeSheetLineAdder(EntityList<ColumnOperand> columns)
      throws ConfigException
   {
      // Construction fails with ConfigException unless a PeriodId column is present; the operation
      // URL is built from the period id.
      checkRequiredColumns(columns, "PeriodId");
   }


   @Override
   public void initialize()
      throws ConfigException
   {
      // Checks the connection's URL (set, and http or https) before the post data is built; the
      // resolved URL goes to new params that are not kept, so params keep their own url.
      SharePointConnector.resolveUrl(ConfigBuilder.getConnectionInfo(context), context.createParams());

      // Build Post data
      PostDataBuilder data = new PostDataBuilder();
      addParameter(data, "AssignmentId", "LinkedAssignment", ValueType.TEXT);
      addParameter(data, "LineClass", "LineClass", ValueType.LITERAL);
      addParameter(data, "ProjectName", "ProjectName", ValueType.TEXT);
      addParameter(data, "Comment", "Comment", ValueType.TEXT);
      addParameter(data, "TaskName", "TaskName", ValueType.TEXT);

      params.set("postdata", data.toString());
   }


   @Override
   public void finish(RequestParams rp)
      throws ConfigException
   {
      // Check to see if the operation was successful
      ResultValidator.validate(context, 1);

      // Update the context with new TimeSheetLine id
      context.setValue("Id", rp.get("Id"));

      // The new line's Id from the response is written back to the current row.
      context.updateRow(); // Current row has been updated.
   }


    @Override
    protected String getOperationName()
      throws ConfigException
    {
        String periodId = params.get("periodId");
        // The period id is converted to a GUID and placed in the request path.
        return TextFormatter.format(
            "ProjectServer/TimeSheetPeriods({0})/TimeSheet/Lines/Add()",
              new String[] { toGuid(periodId) });
    }

    @Override
     protected boolean shouldRetry(Exception e) throws ConfigException {
        // checkTimeout may throw; otherwise a failed add is never retried.
        checkTimeout();
  	  	return false;
    }
}
