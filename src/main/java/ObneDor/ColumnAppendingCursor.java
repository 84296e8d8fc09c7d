/*
 * Wraps a DataCursor and adds one integer column, named by the caller, whose value is the number
 * of next() calls made so far; every other call is passed to the wrapped cursor. getColumns must
 * run before getValue or getCell, because those read the length of the cached column array to
 * recognise the extra column.
 */
package ObneDor;

import java.sql.Types;

class ColumnAppendingCursor implements DataCursor {
	private DataCursor cursor = null;
	private ColumnInfo[] virtualColumns = null;
	/**
	 * Counts next() calls starting from 0, so it is 1 on the first row. moveTo does not change it,
	 * and getCell returns it whatever row index is asked for.
	 */
	private int rowIndex = 0;
	private String columnName = null;

	public ColumnAppendingCursor(DataCursor aCursor, String aColumnName) {
		cursor = aCursor;
		columnName = aColumnName;
	}

	@Override
	public boolean isValid() throws Exception {
		return cursor.isValid();
	}

	@Override
	public boolean next() throws Exception {
		rowIndex++;
		return cursor.next();
	}

	@Override
	public boolean moveTo(int aRowIndex) throws Exception {
		return cursor.moveTo(aRowIndex);
	}

	@Override
	public void close() throws Exception {
		cursor.close();
	}

	@Override
	public ColumnInfo[] getColumns() throws Exception {
		// Built once and cached; lColumns[0] is read, so the wrapped cursor must report at least
		// one column.
		if (virtualColumns == null) {
			ColumnInfo[] lColumns = cursor.getColumns();
			
			ColumnInfo[] lVirtualColumns = new ColumnDefinition[lColumns.length + 1];
			
			// Find the highest id in the columns
			int lHighestId = lColumns[0].getId();
			for (int i = 0; i < lColumns.length; i++)
			{
				lVirtualColumns[i] = lColumns[i];
				lHighestId = lColumns[i].getId() > lHighestId ? lColumns[i].getId() : lHighestId;
			}

			// The new column gets the highest existing id plus one, so ids 3, 7 and 5 give 8. It
			// takes its catalog, schema and table from the first column and has type INTEGER.
			lVirtualColumns[lColumns.length] = new ColumnDefinition(lHighestId + 1, lColumns[0].getCatalog(), lColumns[0].getSchema(), lColumns[0]
					.getTable(), lColumns[0].getTable(), columnName, columnName, Types.INTEGER, 0, 10, 0, 0, false, false, false, false, true,
					true, true, "", null, null);

			virtualColumns = lVirtualColumns;
		}
		
		return virtualColumns;
	}

	@Override
	public Object getValue(int aIndex) throws Exception {
		// The last index equals the wrapped cursor's column count, so only that index is answered
		// here.
		if (aIndex == virtualColumns.length - 1) {
			return rowIndex;
		} else {
			return cursor.getValue(aIndex);
		}
	}

	@Override
	public Object getCell(int aRowIndex, int aColumnIndex) throws Exception {
		if (aColumnIndex == virtualColumns.length - 1) {
			return rowIndex;
		} else {
			return cursor.getCell(aRowIndex, aColumnIndex);
		}
	}

	@Override
	public int getColumnCount() {
		return cursor.getColumnCount() + 1;
	}

	@Override
	public int getRowCount() throws Exception {
		return cursor.getRowCount();
	}

	@Override
	public void addListener(CursorListener aListener) {
		cursor.addListener(aListener);
	}
}
