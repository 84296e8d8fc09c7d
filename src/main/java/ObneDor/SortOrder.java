package ObneDor;

/**
 * Stand-in for the direction an ORDER BY item asks for.
 */
enum SortOrder
{
    Asc, Desc;
}
