package ObneDor;

/**
 * A result that a reader read: the status code, the answer's text and its rows.
 */
public class ResultRecord
{
    public final int statusCode;
    public final String content;
    public final RequestParams[] rows;

    public ResultRecord(int statusCode, String content, RequestParams[] rows)
    {
        this.statusCode = statusCode;
        this.content = content;
        this.rows = rows;
    }
}
