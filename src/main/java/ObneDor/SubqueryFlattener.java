package ObneDor;

/**
 * The subquery flattener optimizes the query to reduce subqueries.
 * 
 */
class SubqueryFlattener extends QueryOptimizer
{
	
	// ----------------------------------------------------------------------  
    /**
     * Checks if there is any virtual table as a parameter in a function.
     * For example DateAdd(s,d,(select qty from product)). If a distinct task does 
     * a scan using a such function, the distinct task cannot be flattened.
     * 
     * @param function
     * @return true if a virtual table exists
     */
	// ---------------------------------------------------------------------- 
	private static boolean hasDerivedTable(FunctionCallExpression function) 
    {
        // A table function counts as a derived table even without nested arguments.
        if (FunctionRegistry.isTableFunction(function.getName())) 
            return true;
    
        // Only function-call arguments are searched. Other expression kinds are not inspected.
        for (FilterExpression e : function.getArguments()) 
        {
            if (e instanceof FunctionCallExpression) 
            {
            	FunctionCallExpression functionExpression = (FunctionCallExpression) e;
                if (hasDerivedTable(functionExpression)) 
                    return true;
            }
        }
        return false;
    }

	// ----------------------------------------------------------------------  
    // Returns false if a function in the project list has a derived table.
	// ---------------------------------------------------------------------- 
    private static boolean canFlatten(EntityList<ColumnOperand> projectList) 
    {
        // Only top-level projection entries that are function calls are checked.
        for (ColumnOperand expression : projectList) 
        {
            if (expression instanceof FunctionCallExpression) 
            {
            	FunctionCallExpression call = (FunctionCallExpression) expression;
                if (hasDerivedTable(call)) return false;
            }
        }
        return true;
    }

    // ----------------------------------------------------------------------  
    public SubqueryFlattener(ProjectContext ctx)
    {
        super(ctx);
    }

    // ----------------------------------------------------------------------  
    @Override
    public boolean isExclusive()
    {
        return false;
    }

    // ----------------------------------------------------------------------  
    @Override
    protected PageRange optimize( ProjectContext projectContext, TaskContext taskContext ) throws Exception
    {
        Task task = projectContext.getTask();
        if (!(task instanceof EditableTask))
        	return null;
        
        // Works on a clone, so clearing the order by below leaves the project context's task untouched.
        EditableTask current = (EditableTask) projectContext.getTask().clone();

        // Get filter and order by. "Offset" filters cannot be flattened any further.
        FilterExpression filter = current.getFilter();
        FilterExpression orderBy = current.getOrderBy();
        // The flattened task keeps the filter only if one exists and no Offset option is set.
        boolean handlesFilter = filter != null && projectContext.lookup(QueryOption.Offset) == null;
        
        // The order by is passed to the flattened task separately.
        current.setOrderBy(null);
        
        // When the filter is not handled, it is taken off before flattening and put back on the
        // result at the end.
        if( !handlesFilter )
        {
	        current.setFilter(null);
	        
	        // Wrap a simple unique task in a distinct task.
	        Object setting = projectContext.lookup(task.getId());
	        // Only a plain unique task is wrapped: no aggregate, filter, group by, joins, having,
	        // limit, or derived table in the projection.
	        if( setting instanceof UniqueSetting && ((UniqueSetting) setting).isUnique() &&
	            !current.isAggregate() && filter == null && (current.getGroupBy() == null || current.getGroupBy().size() == 0) && 
	            (current.getJoins() == null || current.getJoins().size() == 0) && current.getHaving() == null && 
	            current.getLimit() == null && canFlatten(current.getProjection()) )
	        {
	            current = new DistinctTask(current, true, DistinctTask.Mode.Immediate);
	            // The order by is stored in taskContext under the distinct task's id.
	            taskContext.setOrderBy(current.getId(), orderBy == null ? null : orderBy.clone());
	        }
        }
        
        // Build the flattened task.
        EditableTask newTask = flatten(current, createAlias("mq1234567890"), orderBy);

        if( !handlesFilter )        
            newTask.setFilter(filter);

        return newTask;
    }
}
