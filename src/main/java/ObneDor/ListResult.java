/*
 * Serves a table name, column names and a row list as a QueryResult, returning each exactly as it
 * was passed in.
 */
package ObneDor;

import java.util.List;

/**
 * A QueryResult over a list of rows.
 */
public class ListResult implements QueryResult
{
    private final String tableName;
    private final List<RequestParams> rows;
    private final String[] columns;

    /**
     * Takes a raw List and keeps it as the rows of RequestParams, without copying or checking its
     * elements.
     */
    public ListResult(String tableName, List rows, String[] columns)
    {
        this.tableName = tableName;
        this.rows = rows;
        this.columns = columns;
    }

    @Override
    public String getTableName() { return tableName; }

    @Override
    public String[] getColumns() { return columns; }

    @Override
    public List<RequestParams> getRows() { return rows; }
}
