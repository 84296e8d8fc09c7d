/*
 * Having is the only clause whose extra columns are tracked.
 */
package ObneDor;

/**
 * The clauses of a query whose extra columns a ProjectContext holds.
 */
public enum ClauseType
{
    Having
}
