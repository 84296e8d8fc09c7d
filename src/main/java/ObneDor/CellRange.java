package ObneDor;

/**
 * Stand-in for the cells of a range, in order.
 */
public interface CellRange extends ObjectList
{
}
