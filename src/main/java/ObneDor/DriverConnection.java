/*
 * Describes the connection to the metadata tables as a list of catalogs.
 */
package ObneDor;

import java.util.ArrayList;
import java.util.List;

/**
 * The connection as the metadata tables see it: its catalogs (one, named by the
 * connection's catalog name).
 */
public class DriverConnection
{
    public final List<Catalog> catalogs = new ArrayList<Catalog>();

    public DriverConnection(ConnectionInfo connection)
    {
        // Always exactly one catalog, named by the Catalog property or its default.
        catalogs.add(new Catalog(connection.getCatalogName()));
    }
}
