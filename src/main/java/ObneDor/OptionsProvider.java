package ObneDor;

/**
 * A provider of a column's options: whether it is on, the value and label it gives
 * for a row, and the column it describes.
 */
interface OptionsProvider
{
    boolean isEnabled();

    Object getValue(RowContext row, int rowIndex) throws Exception;

    String getLabel(RowContext row) throws Exception;

    ColumnMeta getColumnMeta();
}
