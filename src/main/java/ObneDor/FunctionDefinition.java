/*
 * Contract for a named script function: text arguments in, text result out.
 */
package ObneDor;

/**
 * A function that scripts call by name with text arguments.
 */
public interface FunctionDefinition
{
    String evaluate(String funcName, String[] args) throws ConfigException;
}
