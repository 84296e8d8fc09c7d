/*
 * Exposes a built metadata table as its name, column names and row list.
 */
package ObneDor;

import java.util.List;

/**
 * The rows a metadata table built: its name, column names and rows.
 */
public interface QueryResult
{
    String getTableName();

    String[] getColumns();

    List<RequestParams> getRows();
}
