/*
 * Base for field filters: record notes values seen for a field, evaluate answers YES or NO per
 * context, and clone makes copies.
 */
package ObneDor;

/**
 * The base of filters on a field: evaluate answers YES or NO for a context, record
 * takes note of a value seen for the field.
 */
abstract class AbstractFilter implements Cloneable
{
    protected AbstractFilter(String fieldName)
    {
    }

    public abstract void record(FilterContext context, YesNo value);

    public abstract YesNo evaluate(FilterContext context);

    @Override
    public abstract Object clone();
}
