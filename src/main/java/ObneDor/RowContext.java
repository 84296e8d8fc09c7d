package ObneDor;

/**
 * Stand-in for the row an options provider is asked about.
 */
interface RowContext
{
}
