/*
 * Builds select field lists for a stage page and inspects filters for the fields they reference.
 * buildSelect starts from the base builder's list and replaces it with expanded columns under
 * ExpandAll. It replaces it again when the page is named Stages, and finally strips every CData.
 * prefix. buildStageFields maps Linked selections on the Stages page to their target field names.
 * collectFields walks a filter tree gathering field names, and hasFields tests whether any were
 * found.
 */
package ObneDor;

import java.util.ArrayList;

public class StageFieldsBuilder extends FieldsBuilderBase {

    @Override
    protected String buildSelect(PageRange page) throws ConfigException {
        // One order list is shared by both rebuilding loops and handed to appendExpanded and
        // appendStage together with the builder.
        ArrayList arrOrder = new ArrayList<>();
        StringBuilder fields = new StringBuilder(super.buildSelect(page));

        // Under ExpandAll on an expanded page the base list is discarded, and every schema column
        // except pseudo columns and ProjectId is appended with its resolved children.
        if (expandMode.equals("ExpandAll") && page.isExpanded()) {
            fields = new StringBuilder();
            for (ColumnMeta column : schema.getColumns()) {
                if (!isPseudoColumn(column.getName()) &&
                    !StringUtils.isEqual("ProjectId", column.getName())) {
                    appendExpanded(column, resolveChildren(column.getName(), schema), fields, arrOrder);
                }
            }
        }
        
        // A page named Stages discards everything built so far, including an expanded list, and
        // keeps only the page's own columns that exist in the schema.
        if (StringUtils.isEqual(page.getPageName(), "Stages")) {
            fields = new StringBuilder();
            for (ColumnOperand op : page.getColumns()) {
                String name = op.getName();

                if (schema.hasColumn(name) && !isPseudoColumn(name) && !StringUtils.isEqual("ProjectId", name)) {
                    AbstractOperation.appendStage(resolveChildren(op.getName(), schema), fields, arrOrder);
                }
            }
        } 

        // Removes CData. everywhere in the result, so CData.Name becomes Name.
        return StringUtils.replace(fields.toString(), "CData.","");
    }

    @Override
    protected boolean isPseudoColumn(String name) throws ConfigException {
        // A column counts as pseudo only if it exists and its ispseudocolumn attribute reads as
        // true; a missing or unparsable attribute defaults to false.
        return schema.hasColumn(name) &&
               StringUtils.toBooleanOrDefault(schema.getColumn(name).getAttribute("ispseudocolumn"), false);
    }

    public static String buildStageFields(QueryRequest request)
    {
        if (!StringUtils.isEqual(request.getPage().getPageName(), "Stages")) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        for (ColumnOperand op : request.getSelect().getColumns()) {
            String col = op.getName();

            // A * selection returns all three target fields at once and ignores the other selected
            // columns.
            if ("*".equals(col)) {
                return "Phase, WorkflowStatusPage, ProjectDetailPages";
            }

            // Each Linked column appends its target followed by a comma and a space; duplicates
            // are not filtered, so selecting LinkedPhase twice yields Phase twice.
            if (StringUtils.isEqual(col, "LinkedPhase")) {
                sb.append("Phase, ");
            }
            else if (StringUtils.isEqual(col, "LinkedWorkFlowStatusPage")) {
                sb.append("WorkflowStatusPage, ");
            }
            else if (StringUtils.isEqual(col, "LinkedProjectDetailPages")) {
                sb.append("ProjectDetailPages, ");
            }
        }

        if (sb.length() == 0) {
            return "";
        }

        // Drops the trailing comma and space, so LinkedPhase and LinkedProjectDetailPages give
        // Phase, ProjectDetailPages.
        return sb.substring(0, sb.length() - 2);
    }

    /**
     * Extracts fields from a filter.
     */
    public static void collectFields(FilterExpression expr, ProjectContext context, ArrayList<String> output)
        throws ConfigException {
        // Logical nodes recurse into both sides and NOT nodes into their operand; every other node
        // is treated as a comparison leaf.
        if (expr instanceof LogicalExpression) {
            LogicalExpression logicalExpression = (LogicalExpression) expr;
            collectFields(logicalExpression.getLeft(), context, output);
            collectFields(logicalExpression.getRight(), context, output);
        }
        else if (expr instanceof NotExpression) {
            collectFields(((NotExpression) expr).getExpression(), context, output);
        }
        else {
            ComparisonExpression cmp = (ComparisonExpression) expr;
            ComparisonOperator operator = cmp.getOperator();

            FieldResult left = new FieldResult();
            FieldResult right = new FieldResult();

            // When resolve returns false the left field is always collected; when it returns true,
            // the field is collected only under the conditions below.
            if (!ConnectionChecks.resolve(cmp, left, right, context, operator, "other:internalname")) {
                output.add(left.fieldName);
            }
            else {
                // Null checks and non-equality comparisons on GUID columns are also added.
                if (operator == ComparisonOperator.IS
                    || operator == ComparisonOperator.IS_NOT
                    || (operator != ComparisonOperator.EQUAL && operator != ComparisonOperator.IN
                    && isGuid(left.column))) {
                    output.add(left.fieldName);
                }
            }
        }
    }

    /**
     * Collects into a throwaway list and reports only whether any field was found.
     */
    public static boolean hasFields(FilterExpression expr, ProjectContext context) throws ConfigException {
        ArrayList<String> arrFields = new ArrayList<String>();
        collectFields(expr, context, arrFields);
        return arrFields.size() != 0;
    }

    private static boolean isGuid(ColumnMeta meta) {
        // A column counts as GUID only when its other:internaldatatype attribute equals Edm.Guid.
        return StringUtils.isEqual(meta.getAttribute("other:internaldatatype"), "Edm.Guid");
    }
}
