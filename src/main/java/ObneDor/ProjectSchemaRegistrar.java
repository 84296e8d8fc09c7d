/*
 * Registers a fixed list of project entity sets as table rows in the client context. configure
 * returns at once when ConnectionChecks rejects the context. Otherwise it parses the connection
 * properties into the settings and connects through SharePointConnector, and only then registers
 * the tables. Each registerTable call writes one row of table properties into the context and ends
 * it with commitRow.
 */
package ObneDor;

public class ProjectSchemaRegistrar implements SchemaConfigurer
{
	//
	// Register the entity sets as tables in the config.
	//
	@Override
	public void configure(ClientContext context) throws ConfigException
	{
		if (!ConnectionChecks.isApplicable(context))
			return;
		
		SchemaSettings settings = context.getSettings();
		StringUtils.parseInto(context.getProperties(), settings, false);
		SharePointConnector.connect(settings, ConfigBuilder.build(context));
		
		// The kind stored as other:TableKind for every table registered here.
		String EntitySet = "EntitySet";

		registerSimpleTable(context, EntitySet, "DraftProjects", "Projects", "Projects", "Retrieve and modify projects.", "TABLE");
		registerSimpleTable(context, EntitySet, "EnterpriseResources", "EnterpriseResources", "EnterpriseResources", 
		        "Retrieve and modify resources.", "TABLE");
		registerSimpleTable(context, EntitySet, "Calendars", "Calendars", "Calendars", 
                "Retrieve and modify calendars.", "TABLE");

		registerSimpleTable(context, EntitySet, "Phases", "Phases", "Phases", 
                "Retrieve and modify project phases.", "TABLE");
		registerSimpleTable(context, EntitySet, "Stages", "Stages", "Stages", 
                "Retrieve and modify project stages.", "TABLE");
		// Timesheets are updated with PATCH.
		registerTable(context, EntitySet, "TimeSheets", "TimeSheets", "TimeSheetPeriods{0}/TimeSheet", 
		       new String[]{"other:updateHttpMethod"}, new String[] {"PATCH"}, 
               "Retrieve and modify timesheets.", "TABLE");

		registerTable(context, EntitySet, "TimeSheetLines", "TimeSheetLines", "TimeSheetPeriods{0}/TimeSheet/Lines", 
	               new String[]{"parentkeys"}, new String[] {"PeriodId"}, 
	               "Retrieve and modify timesheets.", "TABLE");
		
		// Drafts
		registerTable(context, EntitySet, "DraftAssignments", "Assignments", "Projects{0}/Draft/Assignments", 
	               new String[]{"parentkeys"}, new String[] {"ProjectId"}, 
	               "Retrieve and modify assignments.", "TABLE");
		
		registerTable(context, EntitySet, "DraftProjectResources", "ProjectResources", "Projects{0}/Draft/ProjectResources", 
	               new String[]{"parentkeys"}, new String[] {"ProjectId"}, 
	               "Retrieve and modify project resources.", "TABLE");

		registerTable(context, EntitySet, "DraftTasks", "Tasks", "Projects{0}/Draft/Tasks", 
	               new String[]{"parentkeys"}, new String[] {"ProjectId"}, 
	               "Retrieve and modify tasks.", "TABLE");
		
		registerTable(context, EntitySet, "DraftTaskLinks", "TaskLinks", "Projects{0}/Draft/TaskLinks", 
	               new String[]{"parentkeys"}, new String[] {"ProjectId"}, 
	               "Retrieve and modify task links.", "TABLE");
}
	
	static public void registerTable(ClientContext context, String type, String realName, String tableName, 
                                     String href, String[] extras, String[] extraValues, String desc, String kind) throws ConfigException
	{
		// Expects a ConnectionInfo under the CONNECTION attribute; without one, the getSchemaName
		// call throws NullPointerException.
		ConnectionInfo connectionInfo = (ConnectionInfo)context.getAttribute("CONNECTION");
		context.setValue("BaseSchemaName", connectionInfo.getSchemaName());
		context.setValue("BaseCatalogName", connectionInfo.getCatalogName());
		context.setProperty("Description", desc);
		context.setProperty("TableName", tableName);
		context.setProperty("TableType", kind);
		context.setProperty("other:TableRealName", realName);
		context.setProperty("other:TableHref", href);
		context.setProperty("other:TableKind", type);
		context.setProperty("other:ContentType", "JSON");
		// The parent is the part of href before the first slash with {0} removed, so
		// Projects{0}/Draft/Tasks gives Projects. An href without a slash sets no parent.
		if (href.contains("/"))
			context.setProperty("other:TableParentName", href.substring(0, href.indexOf("/")).replace("{0}", ""));
		
		if (extras != null)
		{
			// Extras and their values are paired by index. A null or unequal value array throws
			// before commitRow, so the row is never committed.
			if (extraValues == null || extras.length != extraValues.length)
				throw new ConfigException("500", "Incorrect configuration");
			
			for (int i = 0; i < extras.length; i++)
			{
				context.setProperty(extras[i], extraValues[i]);
			}
		}

		context.commitRow();
	}
	

	/**
	 * Same as registerTable but with no extra properties.
	 */
	static public void registerSimpleTable(ClientContext context, String type, String realName, String tableName, 
	        String href, String desc, String kind) throws ConfigException
	{
		registerTable(context, type, realName, tableName, href, null, null, desc, kind);
	}

	@Override
	public String getName() {
		// Reports an empty name.
		return "";
	}

	
}
