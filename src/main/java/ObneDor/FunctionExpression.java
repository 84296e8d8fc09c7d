/*
 * Serves both as a filter-tree node and as an evaluable formula. The four-argument constructor
 * builds the filter form, which has an operand and no arguments. The other constructor builds the
 * formula form from a FunctionCallExpression and argument formulas. resolveFormula reports the
 * call's declared type, and evaluate computes a value from the arguments evaluated on the cursor's
 * row.
 */
package ObneDor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * A function applied in an expression. In a filter tree it is function(operand)
 * with a qualifier and modifier; as a formula it is the call of a named function over argument
 * formulas, evaluated on a cursor's current row. Evaluation knows POWER; a null argument gives
 * null.
 */
public class FunctionExpression extends FilterExpression implements FormulaExpression
{
    private final FilterExpression operand;
    private final String function;
    private final String qualifier;
    private final String modifier;
    private final FunctionCallExpression call;
    private final List<FormulaExpression> arguments;

    public FunctionExpression(FilterExpression operand, String function, String qualifier, String modifier)
    {
        this.operand = operand;
        this.function = function;
        this.qualifier = qualifier;
        this.modifier = modifier;
        // The filter form has no call and no arguments, so resolveFormula gives DOUBLE and
        // evaluate throws for it.
        this.call = null;
        this.arguments = new ArrayList<FormulaExpression>();
    }

    public FunctionExpression(FunctionCallExpression call, String function, List<? extends FormulaExpression> arguments)
    {
        this.operand = null;
        this.function = function;
        // The formula form takes its qualifier from the call. The arguments are copied, so later
        // changes to the caller's list do not reach this node.
        this.qualifier = call == null ? null : call.getQualifier();
        this.modifier = null;
        this.call = call;
        this.arguments = arguments == null ? new ArrayList<FormulaExpression>() : new ArrayList<FormulaExpression>(arguments);
    }

    public FilterExpression getOperand()
    {
        return operand;
    }

    public String getFunction()
    {
        return function;
    }

    public String getQualifier()
    {
        return qualifier;
    }

    public String getModifier()
    {
        return modifier;
    }

    public int getArgumentCount()
    {
        return arguments.size();
    }

    public FormulaExpression getArgument(int index)
    {
        return arguments.get(index);
    }

    /**
     * The call's declared type; DOUBLE when there is no call.
     */
    @Override
    public FormulaType resolveFormula(FormulaContext context) throws Exception
    {
        // The scale is always 0, even for a DECIMAL call.
        return new FormulaType(call == null ? Types.DOUBLE : call.getDataType(), 0);
    }

    @Override
    public Object evaluate(FormulaContext context, DataCursor cursor) throws Exception
    {
        // Arguments are evaluated left to right; the first null result returns at once, so the
        // arguments after it are never evaluated.
        Object[] values = new Object[arguments.size()];
        for (int i = 0; i < values.length; i++)
        {
            values[i] = arguments.get(i).evaluate(context, cursor);
            if (values[i] == null)
                return null;
        }
        // The name is matched ignoring case, and POWER needs exactly two arguments: POWER(2, " 3
        // ") gives the Double 8.0.
        if (StringUtils.equalsIgnoreCase("POWER", function) && values.length == 2)
            return Math.pow(toDouble(values[0]), toDouble(values[1]));
        throw new IllegalArgumentException("The function " + function + " cannot be evaluated with " + values.length + " arguments.");
    }

    private static double toDouble(Object value)
    {
        // A Number converts directly. Anything else is parsed from its trimmed text, so
        // non-numeric text throws NumberFormatException.
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
    }
}
