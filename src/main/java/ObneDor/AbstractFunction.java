/*
 * Base for date-range SQL functions: the optional count argument is read once at construction, and
 * subclasses give the range's name and its start and end literals.
 */
package ObneDor;

/**
 * The base of SQL functions that stand for a range of dates (NEXT_N_YEARS ...):
 * count is the function's optional numeric argument, 1 when it is not given.
 */
abstract class AbstractFunction
{
    protected final FunctionContext context;
    protected final int count;

    protected AbstractFunction(FunctionContext context)
    {
        this.context = context;
        String[] args = context.getArguments();
        // The first argument is trimmed and parsed: " 3 " gives 3, no arguments give 1, and
        // non-numeric text throws NumberFormatException.
        this.count = args.length > 0 ? Integer.parseInt(args[0].trim()) : 1;
    }

    public abstract String getName();

    public abstract Literal getStartValue();

    public abstract Literal getEndValue();
}
