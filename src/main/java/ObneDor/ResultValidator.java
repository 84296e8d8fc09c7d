/*
 * Throws ConfigException with code 500 once the context already holds expected rows, before a new
 * row is committed.
 */
package ObneDor;

/**
 * The result check.
 * Checks, before an operation commits a result row, that its context (one per operation) holds
 * fewer rows than expected: a row beyond the expected count means the server did more than was asked.
 */
class ResultValidator {
    public static void validate(ClientContext context, int expected) throws ConfigException {
        // The test is >= because the check runs before the new row is added. With expected 1, a
        // context already holding one row fails.
        if (context.getRows().size() >= expected) {
            throw new ConfigException("500", "The operation returned more than the " + expected + " result(s) expected.");
        }
    }
}
