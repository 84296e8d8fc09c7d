/*
 * An immutable half-open row span, whose row count is end minus start: [2, 5) holds 3 rows.
 */
package ObneDor;

/**
 * The range [start, end) of a node's output rows.
 */
public final class ValueRange
{
    public final int start;
    public final int end;

    public ValueRange(int start, int end)
    {
        this.start = start;
        this.end = end;
    }
}
