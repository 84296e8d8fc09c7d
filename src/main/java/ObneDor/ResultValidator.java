package ObneDor;

/**
 * The result check.
 * Checks, before an operation commits a result row, that the context holds fewer rows than it
 * should after the operation: a row beyond that count means the server did more than was asked.
 */
class ResultValidator {
    public static void validate(ClientContext context, int expected) throws ConfigException {
        if (context.getRows().size() >= expected) {
            throw new ConfigException("500", "The operation returned more results than expected.");
        }
    }
}
