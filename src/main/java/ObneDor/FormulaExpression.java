/*
 * Contract for formula nodes: resolve a result type, then evaluate against a cursor's current row.
 */
package ObneDor;

/**
 * An expression of a formula: it resolves its type and evaluates on a cursor's row.
 */
interface FormulaExpression
{
    FormulaType resolveFormula(FormulaContext context) throws Exception;

    Object evaluate(FormulaContext context, DataCursor cursor) throws Exception;
}
