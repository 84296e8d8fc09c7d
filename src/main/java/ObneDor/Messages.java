/*
 * get returns its argument unchanged, null included.
 */
package ObneDor;

/**
 * The driver's message texts; texts are English only and come back as given.
 */
public class Messages
{
    public static String get(String text)
    {
        return text;
    }
}
