package ObneDor;

import java.util.List;

/**
 * One page of a result: its raw text, its rows and its size in bytes.
 */
public class PageResult
{
    final String raw;
    final List<RequestParams> rows;

    public PageResult(String raw, List<RequestParams> rows)
    {
        this.raw = raw;
        this.rows = rows;
    }

    public int getSize()
    {
        return raw.getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
    }
}
