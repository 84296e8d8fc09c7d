/*
 * Combines constant ValueNodes by SQL's AND and OR truth tables, comparing through
 * ValueNode.equals. Any node that wraps Boolean.TRUE therefore counts as TRUE even when it is not
 * this class's instance, and every result is one of the three shared constants.
 */
package ObneDor;

/**
 * SQL's three-valued logic over constant values: TRUE, FALSE and UNKNOWN. A value
 * that is not a Boolean counts as UNKNOWN.
 */
final class ValueLogic
{
    public static final ValueNode TRUE = new ValueNode(Boolean.TRUE);
    public static final ValueNode FALSE = new ValueNode(Boolean.FALSE);
    public static final ValueNode UNKNOWN = new ValueNode(null);

    private ValueLogic()
    {
    }

    /**
     * FALSE if either side is FALSE, TRUE if both are TRUE, else UNKNOWN.
     */
    public static ValueNode and(ValueNode a, ValueNode b)
    {
        // FALSE decides AND even against UNKNOWN: and(UNKNOWN, FALSE) is FALSE, while and(TRUE,
        // UNKNOWN) is UNKNOWN.
        if (FALSE.equals(a) || FALSE.equals(b))
            return FALSE;
        return TRUE.equals(a) && TRUE.equals(b) ? TRUE : UNKNOWN;
    }

    /**
     * TRUE if either side is TRUE, FALSE if both are FALSE, else UNKNOWN.
     */
    public static ValueNode or(ValueNode a, ValueNode b)
    {
        // or(UNKNOWN, TRUE) is TRUE and or(FALSE, UNKNOWN) is UNKNOWN; a null argument also counts
        // as UNKNOWN, because equals returns false for null.
        if (TRUE.equals(a) || TRUE.equals(b))
            return TRUE;
        return FALSE.equals(a) && FALSE.equals(b) ? FALSE : UNKNOWN;
    }
}
