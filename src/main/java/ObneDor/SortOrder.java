/*
 * Two constants; SqlBuilder renders Desc as DESC and any other value as ASC.
 */
package ObneDor;

/**
 * The direction an ORDER BY item asks for.
 */
enum SortOrder
{
    Asc, Desc;
}
