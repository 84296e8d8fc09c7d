package ObneDor;

/**
 * A JSON request body.
 * A JSON request body built by paths: setValue("/json/parameters/Name", value, type) puts value
 * at parameters.Name of the body ("/json" is the body itself).
 */
interface JsonRequest {
    /**
     * @param type ValueType.TEXT writes the value as a JSON string, ValueType.LITERAL as it is
     *             (a number, true/false or null)
     */
    void setValue(String path, String value, int type) throws ConfigException;
}
