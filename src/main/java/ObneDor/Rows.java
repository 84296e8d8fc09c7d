/*
 * Each create call returns a new RequestParams; nothing is cached or shared.
 */
package ObneDor;

/**
 * The maker of result rows.
 */
public class Rows
{
    public static RequestParams create()
    {
        return new RequestParams();
    }
}
