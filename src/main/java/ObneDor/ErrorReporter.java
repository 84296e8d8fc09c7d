package ObneDor;

/**
 * Stand-in for the listener that receives a component's errors.
 */
interface ErrorReporter
{
	void reportError(int code, String message);
}
