package ObneDor;

/**
 * The segments that ReassemblyBuffer holds out of order, kept in offset order.
 */
class SegmentList extends OrderedList
{
}
