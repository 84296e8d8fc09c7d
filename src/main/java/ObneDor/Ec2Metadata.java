/*
 * Asks the instance-metadata service for the instance id with a short timeout and treats a failed
 * request as not running there.
 */
package ObneDor;

/**
 * The EC2 instance-metadata lookup: GET http://169.254.169.254/latest/meta-data/instance-id
 * through HttpClient (so the obnedor.hosts setting can point it elsewhere), waiting 2 seconds.
 */
public class Ec2Metadata
{
    /** The instance id, or null when not on EC2 (no answer). */
    public static String getInstanceId()
    {
        HttpRequest request = new HttpRequest("http://169.254.169.254/latest/meta-data/instance-id");
        // Keeps the wait short off EC2, where the request gets no answer.
        request.setTimeout(2);
        try
        {
            String id = new HttpClient().execute(new HttpExchange(request), "GET").trim();
            // An empty answer counts as no instance.
            return id.isEmpty() ? null : id;
        }
        catch (ConfigException e)
        {
            // Only ConfigException maps to null; any other exception reaches the caller.
            return null;
        }
    }
}
