/*
 * Only two constants, COLUMNS and FILTER; their declaration order fixes their ordinal values.
 */
package ObneDor;

/**
 * The part of a query a rewriter is in: the column list or a filter.
 */
public enum ScopeType
{
    COLUMNS, FILTER
}
