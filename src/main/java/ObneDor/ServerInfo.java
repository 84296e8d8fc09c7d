/*
 * Serves a read-only _about table of server facts keyed by a fixed list of names. getKeys returns
 * that list, getValue computes a value on each request from node info, server config or instance
 * metadata, and setValue discards writes. forFilter builds a new instance over the same settings
 * that carries the given filter.
 */
package ObneDor;

import java.util.Vector;

/**
 * Special information table that provides values for the _about table
 * 
 */
class ServerInfo extends InfoTable
{
    private ServerContext settings = null;
    public String filter = "*";
    Vector keys = new Vector();

    public ServerInfo(ServerContext settings)
    {
        tableName = "_about";
        this.settings = settings;
        // support only some fields.
        keys.add("nodeid");
        keys.add("ec2nodeid");
        keys.add("ec2instanceid");
        keys.add("sno");
        keys.add("approot");
        keys.add("appbin");
        keys.add("env");
    }
    
    @Override
    public TableSource forFilter( String filter, boolean refreshSchema ) {
        ServerInfo t = new ServerInfo( settings );
        t.filter = filter;
        return t;
    }

    /**
     * Keys are matched case-insensitively, and a key outside the handled ones returns null.
     */
    @Override
    public String getValue(String key, boolean refreshSchema)
    {
        // support only some fields.
        if( key.equalsIgnoreCase("nodeid") ) {
            // A missing node id, serial number, app root or app bin comes back as an empty string
            // rather than null.
            return NodeInfo.getNodeId() == null ? "" : NodeInfo.getNodeId();
        } else if( key.equalsIgnoreCase("sno") ) {
            return settings.config.serialNumber == null ? "" : settings.config.serialNumber;
        } else if( key.equalsIgnoreCase("approot") ) {
            return settings.config.appRoot == null ? "" : settings.config.appRoot;
        } else if( key.equalsIgnoreCase("appbin") ) {
            return settings.config.appBin == null ? "" : settings.config.appBin;
        } else if( key.equalsIgnoreCase("env") ) {
            return "jdbc";
        } else if( key.equalsIgnoreCase("ec2nodeid") ) {
            // ec2nodeid turns the instance id into a node id and falls back to an empty string,
            // while ec2instanceid returns the id as is without that fallback.
            String id = Ec2Metadata.getInstanceId();
            return StringUtils.isEmpty( id ) ? "" : NodeInfo.toNodeId( id );
        } else if( key.equalsIgnoreCase("ec2instanceid") ) {
            return Ec2Metadata.getInstanceId();
        }

        return null;
    }

    // ----------------------------------------------------------------------

    @Override
    public Vector getKeys(String key, boolean refreshSchema)
    {
        // Whatever key is passed, the result is this instance's own keys vector, not a copy.
        if (key == null)
            key = "*";
        return keys;
    }

    /*
     * Disable support for writing the info table
     */
    @Override
    public void setValue( String key, String value ) {
        return;
    }
}
