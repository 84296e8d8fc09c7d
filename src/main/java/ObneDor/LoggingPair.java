package ObneDor;

/**
 * Logs only when the first element is a Logger; otherwise log does nothing.
 */
class LoggingPair extends Pair
{

    private Logger logger;
    public LoggingPair(Object p1, Object p2)
    {
        super(p1,p2);
        if (p1 instanceof Logger)
            this.logger = (Logger)p1;
    }
    @Override
    public void log(int level, String message) {
        if (logger != null)
            logger.log(level, message);
    }
}
