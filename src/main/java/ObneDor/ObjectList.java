package ObneDor;

/**
 * An ordered list of values: a row, a cell address or a list of rows.
 */
public interface ObjectList extends ResultItem
{
    int size();

    Object get(int index);
}
