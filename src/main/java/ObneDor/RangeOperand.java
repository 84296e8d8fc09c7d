package ObneDor;

/**
 * Stand-in for an operand that names a range of cells.
 */
public interface RangeOperand
{
}
