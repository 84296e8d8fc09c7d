/*
 * Pair that passes log calls on to its first element when that element is a Logger, and otherwise
 * drops them.
 */
package ObneDor;

class LoggingPair extends Pair
{

    private Logger logger;
    public LoggingPair(Object first, Object second)
    {
        super(first,second);
        if (first instanceof Logger)
            this.logger = (Logger)first;
    }
    @Override
    public void log(int level, String message) {
        if (logger != null)
            logger.log(level, message);
    }
}
