/*
 * Supplies a fixed mapping from table names to the columns that key their rows, written into the
 * inherited keyColumns map when populate is called.
 */
package ObneDor;

public class KeyColumnsRegistry extends KeyColumnsProvider {
	public KeyColumnsRegistry() {
	}

	@Override
	public void populate() {
		// The first five entries each list two key columns, and the rest list one, such as
		// ProjectId for tasks or PeriodId for timesheets.
		keyColumns.put("tasks_calendar", new String[]{"ProjectId", "TaskId"});
		keyColumns.put("tasks_assignments", new String[]{"ProjectId", "TaskId"});
		keyColumns.put("assignment_resource", new String[]{"ProjectId", "AssignmentId"});
		keyColumns.put("assignment_task", new String[]{"ProjectId", "AssignmentId"});
		keyColumns.put("projectresource_assignments", new String[]{"ProjectId", "ProjectResourceId"});
		keyColumns.put("enterpriseresource_calendar", new String[]{"EnterpriseResourceId"});
		keyColumns.put("stagedetailpages", new String[]{"StageId"});
		keyColumns.put("timesheets", new String[]{"PeriodId"});
		keyColumns.put("timesheetlines", new String[]{"PeriodId"});
		keyColumns.put("assignments", new String[]{"ProjectId"});
		keyColumns.put("projectresources", new String[]{"ProjectId"});
		keyColumns.put("tasks", new String[]{"ProjectId"});
		keyColumns.put("tasklinks", new String[]{"ProjectId"});
	}
}
