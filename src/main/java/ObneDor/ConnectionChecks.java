/*
 * Gathers small static helpers that operations call on their contexts, request values and filters.
 * resolve checks whether a comparison can be matched to a known column of the context's table. The
 * two logging methods write timing lines at FINE level to one shared logger.
 */
package ObneDor;

import java.util.logging.Logger;

/**
 * The connection helpers of the operations: whether a context has a connection, the
 * copy of the connection's settings into request values, request cookies, resolving a comparison
 * against the table's columns, and the paging log (java.util.logging, logger "ObneDor").
 */
public class ConnectionChecks
{
    private static final Logger LOG = Logger.getLogger("ObneDor");

    /**
     * True only when the context holds a properties object; a null context throws
     * NullPointerException.
     */
    public static boolean isApplicable(ClientContext context)
    {
        return context.getProperties() != null;
    }

    /** Copies each connection setting that params do not hold yet into params. */
    public static void validate(RequestParams params, ConnectionInfo settings) throws ConfigException
    {
        // The false argument to copyParams is what keeps values already in params from being
        // replaced by the connection's settings.
        StringUtils.copyParams(settings, params, false);
    }

    /** Adds a cookie that requests send (cookiename# / cookievalue#). */
    public static void addCookie(RequestParams params, String name, String value)
    {
        // Each call adds one name and one value, so a request's cookie names and values stay
        // paired in the order they were added.
        params.addParam("cookiename", name);
        params.addParam("cookievalue", value);
    }

    /**
     * Resolves a comparison of a column with a value: fills left (the column, and as fieldName its
     * attribute attr, else its name). False when one side is no column of
     * the context's table (ProjectContext.lookup by name) or the other no value.
     */
    public static boolean resolve(ComparisonExpression cmp, FieldResult left, FieldResult right, ProjectContext context,
            ComparisonOperator operator, String attr) throws ConfigException
    {
        FilterExpression leftExpr = cmp.getLeft();
        FilterExpression rightExpr = cmp.getRight();
        // A column on the right is moved to the left, so "5 = Name" is resolved the same way as
        // "Name = 5".
        if (!(leftExpr instanceof ColumnOperand) && rightExpr instanceof ColumnOperand)
        {
            FilterExpression t = leftExpr;
            leftExpr = rightExpr;
            rightExpr = t;
        }
        if (!(leftExpr instanceof ColumnOperand))
            return false;
        String name = ((ColumnOperand) leftExpr).getName();
        // A null context gives no metadata, so the column stays null and the method returns false.
        Object meta = context == null ? null : context.lookup(name);
        left.column = meta instanceof ColumnMeta ? (ColumnMeta) meta : null;
        // fieldName is filled even when the lookup fails, so callers see the plain name in
        // left.fieldName on a false result too.
        left.fieldName = left.column != null && !StringUtils.isEmpty(left.column.getAttribute(attr)) ? left.column.getAttribute(attr) : name;
        if (left.column == null)
            return false;
        // Only a literal or a parameter counts as a value, so comparing two columns returns false.
        return rightExpr instanceof LiteralExpression || rightExpr instanceof ParameterExpression;
    }

    public static void logTotals(ConnectionInfo connection, Object id, int rows, long bytes, long startTime)
    {
        // A startTime of 0 reports 0 ms rather than the whole time since 1970.
        LOG.fine("Request " + id + ": " + bytes + " bytes in " + (startTime == 0 ? 0 : System.currentTimeMillis() - startTime) + " ms.");
    }

    public static void logPageEvent(ConnectionInfo connection, String rawPage, int bytes, long started)
    {
        LOG.fine("Page of " + bytes + " bytes in " + (System.currentTimeMillis() - started) + " ms.");
    }
}
