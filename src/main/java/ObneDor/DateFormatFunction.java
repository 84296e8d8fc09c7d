/*
 * Formats the current date and time using the first argument as the pattern, passing null when
 * args is null or empty.
 */
package ObneDor;

/**
 * The DATEFORMAT SQL Function.
 */
public class DateFormatFunction extends FunctionBase implements FunctionDefinition {

    @Override
    public String evaluate(String funcName, String[] args) throws ConfigException {
	
	String value = args != null && args.length > 0 ? args[0] : null;
	
	return DateTime.now().format(value, true);
	
    } // evaluate

} // DateFormatFunction
