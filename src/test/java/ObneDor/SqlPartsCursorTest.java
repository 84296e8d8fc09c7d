/*
 * Checks ColumnAppendingCursor, which wraps a DataCursor and adds one counter column after the
 * wrapped ones. RowsCursor serves fixed rows with chosen column ids. ResultCursorStep drains the
 * wrapper into Object arrays and closes the wrapped cursor when it is done. The counter column
 * copies the wrapped table, takes the given name and is numbered from 1 per row. With wrapped ids
 * 3, 7 and 5 its id is 8.
 */
package ObneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class SqlPartsCursorTest {

    /** A cursor over fixed rows whose columns have the given ids. */
    private static final class RowsCursor implements DataCursor {
        final Object[][] rows;
        final ColumnInfo[] columns;
        /**
         * Starting at -1 means the first next() lands on row 0, and isValid is false until then.
         */
        int row = -1;
        boolean closed;

        RowsCursor(int[] ids, Object[]... rows) {
            this.rows = rows;
            columns = new ColumnInfo[ids.length];
            for (int i = 0; i < ids.length; i++)
                columns[i] = new ColumnDefinition(ids[i], "cat", "sch", "Tasks", "Tasks", "c" + i, "c" + i, 12, 0, 10, 0, 0,
                        false, false, false, true, true, true, true, "", null, null);
        }
        public boolean isValid() { return row >= 0 && row < rows.length; }
        public boolean next() { return ++row < rows.length; }
        /**
         * moveTo does no range check; isValid reports whether the index hit a row.
         */
        public boolean moveTo(int index) { row = index; return isValid(); }
        public void close() { closed = true; }
        public ColumnInfo[] getColumns() { return columns; }
        public Object getValue(int index) { return rows[row][index]; }
        public Object getCell(int rowIndex, int columnIndex) { return rows[rowIndex][columnIndex]; }
        public int getColumnCount() { return columns.length; }
        public int getRowCount() { return rows.length; }
        /**
         * Listeners are dropped, so no cursor events can be observed.
         */
        public void addListener(CursorListener listener) { }
    }

    @Test
    void appendedCounterColumnIsReadByTheStep() throws Exception {
        RowsCursor inner = new RowsCursor(new int[] { 3, 7, 5 }, new Object[] { "a", "b", "c" }, new Object[] { "d", "e", "f" });
        ColumnAppendingCursor cursor = new ColumnAppendingCursor(inner, "RowNumber");

        List<Object[]> rows = new ResultCursorStep().run(cursor);

        // The counter is at index 3, right after the three wrapped columns.
        ColumnInfo counter = cursor.getColumns()[3];
        assertEquals(8, counter.getId());
        assertEquals("RowNumber", ((ColumnDefinition) counter).getName());
        assertEquals("Tasks", counter.getTable());
        assertEquals(2, rows.size());
        assertArrayEquals(new Object[] { "a", "b", "c", 1 }, rows.get(0));
        assertArrayEquals(new Object[] { "d", "e", "f", 2 }, rows.get(1));
        // Draining the wrapper must close the wrapped cursor.
        assertTrue(inner.closed);
    }

    @Test
    void cellsOfWrappedColumnsAndTheCounter() throws Exception {
        ColumnAppendingCursor cursor = new ColumnAppendingCursor(
                new RowsCursor(new int[] { 1, 2 }, new Object[] { "a", "b" }, new Object[] { "c", "d" }, new Object[] { "e", "f" }), "N");
        cursor.getColumns();
        cursor.next();
        // row 2 is the counter column's index: a wrapped cell must still come from the wrapped cursor
        assertEquals("f", cursor.getCell(2, 1));
        // With two wrapped columns the counter is at index 2; after one next(), row 0's counter
        // reads 1.
        assertEquals(1, cursor.getCell(0, 2));
    }
}
