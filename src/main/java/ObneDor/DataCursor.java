/*
 * Declares a row cursor that steps forward or jumps to a row index, reports its columns and row
 * count, gives values of the current row or of any cell, and keeps listeners.
 */
package ObneDor;

/**
 * A cursor over rows: it moves with next or moveTo and gives the current row's
 * values by column index (getValue) or any cell (getCell).
 */
interface DataCursor
{
    boolean isValid() throws Exception;

    boolean next() throws Exception;

    boolean moveTo(int rowIndex) throws Exception;

    void close() throws Exception;

    ColumnInfo[] getColumns() throws Exception;

    Object getValue(int index) throws Exception;

    Object getCell(int rowIndex, int columnIndex) throws Exception;

    int getColumnCount();

    int getRowCount() throws Exception;

    void addListener(CursorListener listener);
}
