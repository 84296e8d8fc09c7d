/*
 * Lets callers read a column's name and its named text attributes without knowing the concrete
 * column type.
 */
package ObneDor;

/**
 * The description of a column: its name and named attributes such as
 * "ispseudocolumn" or "other:internaldatatype".
 */
public interface ColumnMeta
{
    String getName();

    /**
     * The attribute's text, or null when the column has none.
     */
    String getAttribute(String name);
}
