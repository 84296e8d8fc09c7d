package ObneDor;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

class ExpandedTaskBuilder extends TaskExpanderBase {
   /**
    *
    * @param context the project context
    */
   public ExpandedTaskBuilder(ProjectContext context) {
      super(context);
   }


   private static BooleanExpression remapTask(BooleanExpression e,
                                              Hashtable<ColumnOperand, ColumnOperand> colMap) {
      return (BooleanExpression) remapColumns(
         e, colMap);
   }

   /**
    * Compiles the given filter and remaps its column references through the
    * column map built for the assignment.
    *
    * @param context the project context
    * @param taskFilter the filter to remap
    * @param tsr the assignment
    * @return the remapped filter expression, or null if no filter is given
    */
   public static BooleanExpression expandTask(ProjectContext context,
                                              BooleanExpression taskFilter,
                                              Assignment tsr,
                                              EntityList<ColumnOperand> taskCols,
                                              EntityList<ColumnOperand> taskGrouping,
                                              Hashtable<String, String> taskCalendar,
                                              EntityList<ColumnOperand> taskSort)
      throws Exception
   {
      // A null filter returns null at once, before any clause columns are compiled or a column map
      // is built.
      if (taskFilter == null)
         return null;

      // Compile the input filter expression, including columns needed in filters
      List compiledCols = context.getClauseColumns(ClauseType.Having);
      EntityList<ColumnOperand> inputSelection = new EntityList<ColumnOperand>();
      // Compiling gathers the columns the filter references into inputSelection, which then
      // decides what buildColumnMap maps.
      compileExpression(taskFilter, compiledCols, inputSelection, context, true);

      // Remap references in the input filter expression through the
      // assignment's column map
      return remapTask(
         taskFilter, buildColumnMap(context,
            inputSelection,
            tsr, taskCols, taskGrouping,
            taskCalendar, taskSort));
   }

   /**
    *
    * @param context the project context
    * @param project the task context
    * @throws Exception
    * @return the task variant
    */
   @Override
   protected PageRange buildVariant(ProjectContext context, TaskContext project)
      throws Exception
   {
      // Make sure we have a single tsr with no expanded columns
      TaskNode t = context.getTask();
      if (!(t instanceof EditableTask))
         return null;

      EditableTask mytask = (EditableTask) t;
      EntityList<Assignment> tsrs = mytask.getAssignments();
      // A variant is built only for a single assignment that is not already expanded; every other
      // case returns null, meaning no variant.
      if (tsrs == null || tsrs.size() != 1 || tsrs.get(0).isExpanded())
         return null;

      // Clone task/split to generated (expanded) variant
      EditableTask task = (EditableTask) t.clone();
      // The variant is cloned before the filters and having clause of task are cleared below, so
      // it still holds the original having clause read later.
      EditableTask variant = task.clone();

      // Clear all expand related properties
      variant.setWhere(null);
      variant.setAssignment(null);
      variant.setGroupBy(new EntityList<FilterExpression>(), task.getGroupByOption());
      variant.setAssignments(new EntityList<Assignment>());
      task.setExpandFilter(null);
      task.setFilter(null);
      task.setTaskFilters(new EntityList<TaskFilter>());
      task.setHaving(null);

      // Save output columns of the task
      EntityList sourceCols = task.getColumns();

      // Map all columns to variant's column list without colum id
      EntityList targetCols = new EntityList<ColumnRef>();
      for (Iterator<ColumnOperand> iter = sourceCols.iterator();
         iter.hasNext();)
      {
         ColumnOperand col = iter.next();
         // Each output column is referenced by its name alone, given as both arguments, so the
         // variant's column list carries no column ids.
         targetCols.add(new ColumnRef(col.getName(), col.getName()));
      }
      variant.setColumns(targetCols);

      // The having clause has been reset for the input task. Now use the local
      // copy clone
      BooleanExpression having = variant.getHaving();

      // Compile the input filter expression, including columns needed in filters
      List compiledCols = context.getClauseColumns(ClauseType.Having);
      EntityList<ColumnOperand> inputSelection = new EntityList<ColumnOperand>();
      compileExpression(having, compiledCols, inputSelection, context, true);

      // Use remapped assigned and requested resource
      String assignedResource = tsrs.get(0).getAssignedResource();
      String requestedResource = tsrs.get(0).getRequestedResource();
      // The new assignment belongs to the cloned task, not the context's task; note that the
      // requested resource is passed before the assigned one.
      Assignment remappedTsr = new Assignment(task, requestedResource, assignedResource);

      variant.setAssignment(remappedTsr);
      // Here the variant's name-only columns act as the task columns and the saved output columns
      // as the grouping, with no calendar and an empty sort.
      Hashtable colMap = buildColumnMap(context,
         inputSelection, remappedTsr,
         targetCols, sourceCols, null, new EntityList<ColumnOperand>());

      task.setColumns(sourceCols);

      // Re-map having clause to columns of Union of the tsr
      BooleanExpression h = remapTask(having, colMap);
      // The remapped having clause becomes the variant's where clause and its having is cleared,
      // so the condition is applied only once.
      variant.setWhere(h);
      variant.setHaving(null);

      return variant;
   }
}
