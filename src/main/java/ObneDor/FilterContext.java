package ObneDor;

/**
 * Stand-in for the context a filter is evaluated and recorded in.
 */
interface FilterContext
{
}
