package ObneDor;

/**
 * Stand-in for the context a sort node is applied in.
 */
interface ExecContext
{
}
