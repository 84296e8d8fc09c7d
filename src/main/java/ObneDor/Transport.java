/*
 * A single-method page-fetch abstraction; an implementation reports failure through
 * ConfigException.
 */
package ObneDor;

/**
 * How a page is fetched: the answer body of the request that the values describe
 * (for instance ClientContext.request(p).getResponseBody()).
 */
public interface Transport
{
    String fetch(RequestParams request) throws ConfigException;
}
