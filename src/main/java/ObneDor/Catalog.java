/*
 * The procedures and their parameters come from one static table. getProcedures names each row,
 * and getProcedureParameters walks the (name, mode, type) triples that follow a row's name. Adding
 * a procedure means adding one row, because the metadata object holds no state of its own.
 */
package ObneDor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * A catalog of the driver and its metadata: the stored procedures the driver runs
 * (MspOperation's CheckOut, CheckIn, Publish and OAuth operations, MsProjectCookieAuthenticator's
 * GetOnlineCookies) with their parameters.
 */
public class Catalog
{
    /** name, then per parameter: name, mode (1 in, 4 out), SQL type. */
    private static final Object[][] PROCEDURES = {
        { "CheckOut", "ProjectId", 1, Types.VARCHAR, "Success", 4, Types.VARCHAR },
        { "CheckIn", "ProjectId", 1, Types.VARCHAR, "Force", 1, Types.BOOLEAN, "Success", 4, Types.VARCHAR },
        { "Publish", "ProjectId", 1, Types.VARCHAR, "Success", 4, Types.VARCHAR },
        { "GetOnlineCookies", "User", 1, Types.VARCHAR, "Password", 1, Types.VARCHAR, "STSURL", 1, Types.VARCHAR, "Cookie", 4, Types.VARCHAR },
        { "GetOAuthAuthorizationURL", "CallbackURL", 1, Types.VARCHAR, "Scope", 1, Types.VARCHAR, "State", 1, Types.VARCHAR, "URL", 4, Types.VARCHAR },
        { "GetOAuthAccessToken", "Verifier", 1, Types.VARCHAR, "CallbackURL", 1, Types.VARCHAR, "OAuthAccessToken", 4, Types.VARCHAR,
            "OAuthRefreshToken", 4, Types.VARCHAR, "ExpiresIn", 4, Types.VARCHAR },
        { "RefreshOAuthAccessToken", "OAuthRefreshToken", 1, Types.VARCHAR, "OAuthAccessToken", 4, Types.VARCHAR,
            "OAuthRefreshToken", 4, Types.VARCHAR, "ExpiresIn", 4, Types.VARCHAR },
    };

    public final String name;
    /**
     * One Procedures object per catalog; it reads only the shared static table.
     */
    public final Procedures metadata = new Procedures();

    public Catalog(String name)
    {
        this.name = name;
    }

    /** The catalog's procedures and their parameters. */
    public static class Procedures
    {
        /** Every procedure (the patterns are not used: all are listed). */
        public ProcedureInfo[] getProcedures(String schemaPattern, String namePattern)
        {
            List<ProcedureInfo> list = new ArrayList<ProcedureInfo>();
            // Rows are listed in table order, whatever patterns are passed.
            for (Object[] p : PROCEDURES)
                list.add(new ProcedureInfo((String) p[0]));
            return list.toArray(new ProcedureInfo[0]);
        }

        /** The parameters of the named procedure (any case); an unknown name gives ConfigException. */
        public ProcedureParameter[] getProcedureParameters(String catalog, String schema, String procedure) throws ConfigException
        {
            for (Object[] p : PROCEDURES)
            {
                // The first row whose name matches, ignoring case, wins. RefreshOAuthAccessToken
                // lists OAuthRefreshToken twice, once as an in and once as an out parameter, and
                // both are returned.
                if (!((String) p[0]).equalsIgnoreCase(procedure))
                    continue;
                List<ProcedureParameter> list = new ArrayList<ProcedureParameter>();
                // Triples start at index 1, and positions come from the list size before each add:
                // for CheckIn, ProjectId is 1, Force is 2 and Success is 3.
                for (int i = 1; i < p.length; i += 3)
                    list.add(new ProcedureParameter((String) p[0], (String) p[i], list.size() + 1, (Integer) p[i + 1], (Integer) p[i + 2]));
                return list.toArray(new ProcedureParameter[0]);
            }
            // A name that matches no row, or a null name since equalsIgnoreCase(null) is false,
            // reaches this throw with code 500.
            throw new ConfigException("500", StringUtils.format("Could not find the procedure {0}.", procedure));
        }
    }
}
