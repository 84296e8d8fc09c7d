/*
 * Only the two binary connectives are listed here; negation is not one of them.
 */
package ObneDor;

/**
 * The operators of a logical expression.
 */
public enum BoolOperator
{
    And, Or
}
