package ObneDor;

/**
 * Stand-in for the clauses of a query whose extra columns a ProjectContext holds.
 */
public enum ClauseType
{
    Having
}
