package ObneDor;

/**
 * The cells of a range, in order.
 */
public interface CellRange extends ObjectList
{
}
