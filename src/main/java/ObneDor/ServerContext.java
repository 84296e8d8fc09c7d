/*
 * Creating a ServerContext builds its Config. appRoot comes from the user.dir system property,
 * appBin from the code source location of the ServerContext class, and serialNumber stays null.
 */
package ObneDor;

import java.io.File;

/**
 * Where the driver runs: its configuration (serial number, application root and
 * the location of its classes).
 */
public class ServerContext
{
    public final Config config = new Config();

    /** serialNumber: none (the driver carries no licence); appRoot: the working directory; appBin: where the driver's classes are. */
    public static class Config
    {
        public String serialNumber;
        public String appRoot = System.getProperty("user.dir");
        public String appBin;

        Config()
        {
            try
            {
                appBin = new File(ServerContext.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
            }
            catch (Exception e)
            {
                // Any failure while resolving the location leaves appBin null instead of failing
                // construction. Examples are a null code source or a location that is not a valid
                // URI.
                appBin = null;
            }
        }
    }
}
