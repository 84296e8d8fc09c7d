/*
 * Lists the four join kinds and tests whether an assignment reads a named table instead of a
 * derived source.
 */
package ObneDor;

/**
 * The kinds of join, and the test whether a join side is a plain table.
 */
public enum JoinTypes
{
    INNER, LEFT, RIGHT, FULL;

    /**
     * A plain table is an assignment that reads a named table, not a derived task.
     */
    public static boolean isTable(Assignment a)
    {
        return a != null && a.getSource() == null && a.getName() != null;
    }
}
