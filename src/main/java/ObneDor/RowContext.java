package ObneDor;

/**
 * The row an options provider is asked about.
 */
interface RowContext
{
}
