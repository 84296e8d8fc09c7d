/*
 * Carries one flag that says whether a task's rows must be distinct; it is set at construction and
 * only read afterwards.
 */
package ObneDor;

/**
 * The setting that a task's rows must be unique (SELECT DISTINCT).
 */
public class UniqueSetting
{
    private final boolean unique;

    public UniqueSetting(boolean unique)
    {
        this.unique = unique;
    }

    public boolean isUnique()
    {
        return unique;
    }
}
