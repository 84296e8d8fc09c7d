/*
 * Holds the immutable outcome of one read: its HTTP status code and the array of rows parsed from
 * the answer.
 */
package ObneDor;

/**
 * A result that a reader read: the status code and the answer's rows.
 */
public class ResultRecord
{
    public final int statusCode;
    public final RequestParams[] rows;

    public ResultRecord(int statusCode, RequestParams[] rows)
    {
        this.statusCode = statusCode;
        this.rows = rows;
    }
}
