/*
 * Immutable pair of a java.sql.Types code and a scale that together describe a formula's result.
 */
package ObneDor;

/**
 * The resolved type of a formula: its java.sql.Types code and scale.
 */
final class FormulaType
{
    public final int dataType;
    public final int scale;

    FormulaType(int dataType, int scale)
    {
        this.dataType = dataType;
        this.scale = scale;
    }
}
