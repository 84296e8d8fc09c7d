package ObneDor;

/**
 * An operand that names a range of cells.
 */
public interface RangeOperand
{
}
