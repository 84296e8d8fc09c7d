/*
 * Collects the rows a subclass reads from a cursor into a list that run clears, fills through
 * processCursor and returns. A subclass calls readCursor from processCursor to add every row of a
 * cursor.
 */
package ObneDor;

import java.util.ArrayList;
import java.util.List;

/**
 * A step that processes a cursor. run hands the cursor to processCursor;
 * readCursor reads all rows (getColumns first, then next until false) and closes the cursor.
 */
abstract class CursorStep
{
    private final List<Object[]> rows = new ArrayList<Object[]>();

    protected abstract void processCursor(DataCursor cursor) throws Exception;

    /**
     * Runs the step and returns the rows it read.
     */
    public List<Object[]> run(DataCursor cursor) throws Exception
    {
        // Clearing first keeps rows from an earlier run out of this run's result.
        rows.clear();
        processCursor(cursor);
        // A copy is returned, so the next run's clear does not empty a list a caller still holds.
        return new ArrayList<Object[]>(rows);
    }

    protected void readCursor(DataCursor cursor) throws Exception
    {
        try
        {
            // getColumns is called, and its result dropped, before the column count is read.
            cursor.getColumns();
            int count = cursor.getColumnCount();
            while (cursor.next())
            {
                Object[] row = new Object[count];
                for (int i = 0; i < count; i++)
                {
                    row[i] = cursor.getValue(i);
                }
                rows.add(row);
            }
        }
        finally
        {
            // The cursor is closed even when reading a row throws; the exception then leaves run,
            // so rows read before it are not returned.
            cursor.close();
        }
    }
}
