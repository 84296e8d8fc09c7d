package ObneDor;

/**
 * The context a filter is evaluated and recorded in.
 */
interface FilterContext
{
}
