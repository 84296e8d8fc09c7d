package ObneDor;

import java.util.List;

/**
 * A source of a result's pages: advance moves to the next page (false at the end),
 * whose rows, raw text and size come next.
 */
public interface PageSource extends AutoCloseable
{
    PageResult getCurrentPage() throws ConfigException;

    boolean advance() throws Exception;

    String getRawPage() throws Exception;

    List<RequestParams> readAllRows() throws Exception;

    List<RequestParams> getRows() throws Exception;

    EntityMetadata getMetadata() throws Exception;

    Exception getError();
}
