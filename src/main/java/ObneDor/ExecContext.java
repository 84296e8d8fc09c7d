package ObneDor;

/**
 * The context a sort node is applied in.
 */
interface ExecContext
{
}
