/*
 * Receives a numeric code with a message text, the same pair that EmptyBytes.reportError takes.
 */
package ObneDor;

/**
 * The listener that receives a component's errors.
 */
interface ErrorReporter
{
	void reportError(int code, String message);
}
