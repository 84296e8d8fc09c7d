package ObneDor;

/**
 * Stand-in for the operators of a logical expression.
 */
public enum BoolOperator
{
    And, Or
}
