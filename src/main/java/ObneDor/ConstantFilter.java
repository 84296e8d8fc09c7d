/*
 * Filter whose evaluation always yields YES, whatever was recorded; record ignores its input and
 * clone returns the same instance rather than a copy.
 */
package ObneDor;

/**
 * A filter that always evaluates to YES.
 */
final class ConstantFilter extends AbstractFilter {
    public ConstantFilter(String fieldName) {
        super(fieldName);
    }

    @Override public void record(FilterContext context, YesNo value) {
        // no-op
    }

    @Override public YesNo evaluate(FilterContext context) {
        return YesNo.YES;
    }

    @Override public Object clone() {
        return this;
    }
}
