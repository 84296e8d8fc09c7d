/*
 * Represents a named function call as a ColumnOperand that carries its result type, argument list,
 * qualifier and OVER clause; callers read these parts back through the getters.
 */
package ObneDor;

/**
 * A function call name(arguments) in an expression; dataType is the java.sql.Types
 * code of its result, qualifier DISTINCT, ALL or null, window its OVER clause or null.
 */
public class FunctionCallExpression extends ColumnOperand
{
    private final int dataType;
    private final EntityList<FilterExpression> arguments;
    private final String qualifier;
    private final WindowClause window;

    public FunctionCallExpression(String name, int dataType, EntityList<FilterExpression> arguments, String qualifier, WindowClause window)
    {
        // Only the name reaches ColumnOperand; every other operand part stays null.
        super(null, name, null, null, null);
        this.dataType = dataType;
        // A null argument list becomes an empty one, so getArguments never returns null.
        this.arguments = arguments == null ? new EntityList<FilterExpression>() : arguments;
        this.qualifier = qualifier;
        this.window = window;
    }

    public FunctionCallExpression(String name, int dataType, EntityList<FilterExpression> arguments)
    {
        this(name, dataType, arguments, null, null);
    }

    public int getDataType()
    {
        return dataType;
    }

    /**
     * Returns the same value as getDataType.
     */
    public int getType()
    {
        return dataType;
    }

    /**
     * The argument list itself, not a copy.
     */
    public EntityList<FilterExpression> getArguments()
    {
        return arguments;
    }

    public String getQualifier()
    {
        return qualifier;
    }

    public WindowClause getWindow()
    {
        return window;
    }

    /**
     * Every call reports itself as computed, whatever its arguments are.
     */
    @Override
    public boolean isComputed()
    {
        return true;
    }
}
