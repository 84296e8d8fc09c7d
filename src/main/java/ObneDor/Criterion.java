/*
 * Pairs a metadata column name with the value a row must hold in it.
 */
package ObneDor;

/**
 * A condition on a metadata table: a column and the value it must equal.
 */
public class Criterion
{
    /**
     * Both fields are final and public, so a criterion never changes after it is built.
     */
    public final String column;
    public final String value;

    public Criterion(String column, String value)
    {
        this.column = column;
        this.value = value;
    }
}
