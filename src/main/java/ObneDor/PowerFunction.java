/*
 * Implements POWER, whose result type is taken from its first argument: the base class computes
 * the value, and evaluate converts it to that type's data type and scale.
 */
package ObneDor;

import java.util.List;

final class PowerFunction extends FunctionExpression
{
    /**
     * Cached after the first successful resolve; a failed resolve leaves it null, so later calls
     * try again.
     */
    private FormulaType formula;

    public PowerFunction(FunctionCallExpression aFunctionCallExpression, List<FormulaExpression> aArgList)
    {
        super(aFunctionCallExpression, "POWER", aArgList);
    }

    @Override
    public FormulaType resolveFormula(FormulaContext aContext) throws Exception
    {
        if (formula == null)
        {
            if (getArgumentCount() > 0)
            {
                formula = getArgument(0).resolveFormula(aContext);
            }

            if (formula == null)
            {
                // Thrown when there are no arguments or when the first argument resolves to no
                // type.
                throw ErrorFactory.create("Formula", "Invalid {0} expression.", new Object[]
                {
                    "POWER"
                });
            }
        }
        return formula;
    }

    @Override
    public Object evaluate(FormulaContext aContext, DataCursor aCurrentCursor) throws Exception
    {
        Object v = super.evaluate(aContext, aCurrentCursor);
        // A null result skips type resolution and conversion entirely.
        if (v == null)
        {
            return null;
        }

        FormulaType formula = resolveFormula(aContext);
        return aContext.getConverter().convert(v, formula.dataType, formula.scale, null);
    }
}
