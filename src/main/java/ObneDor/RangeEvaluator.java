package ObneDor;

import java.util.List;

/**
 * Cell access for ranges. Cells are addressed by ObjectList values, and assignValue takes only int
 * values.
 */
public interface RangeEvaluator extends ProjectEntity
{
    /// <summary>
    /// Returns the contents of the specified range.
    /// </summary>
    /// <param name="aTopCell">The top left of the range that will be returned</param>
    /// <param name="aBottomCell">The bottom right of the range that will be returned</param>
    /// <returns>A list of cells from the supplied range.</returns>
    CellRange evaluateRange(ObjectList aTopCell, ObjectList aBottomCell, int aOffset) throws Exception;

    /// <summary>
    /// Sets the value of the specified cell.
    /// </summary>
    /// <param name="aCell">The cell the value will be set on</param>
    /// <param name="aValue">The value</param>
    void assignValue(ObjectList aCell, int aValue) throws Exception;
    
    /// <summary>
    /// Returns the cells of the specified range operand.
    /// </summary>
    List<ObjectList> getCells(RangeOperand aRangeOperand) throws Exception;
    
    void setSources(List<ProjectEntity> aSources);
}
