/*
 * Recognizes the function names that stand for derived tables; it has only static members and
 * cannot be instantiated.
 */
package ObneDor;

/**
 * The registry of SQL functions. A subquery used as a value is written as a
 * SUBQUERY(...) call and a table-valued call as TABLE(...); both stand for a derived table.
 */
final class FunctionRegistry
{
    private static final String[] TABLE_FUNCTIONS = { "SUBQUERY", "TABLE" };

    private FunctionRegistry()
    {
    }

    public static boolean isTableFunction(String name)
    {
        // Checks the name against SUBQUERY and TABLE through StringUtils.isOneOf.
        return StringUtils.isOneOf(TABLE_FUNCTIONS, name);
    }
}
