/*
 * Static helper that fills the pattern through TextFormatter and wraps the resulting text,
 * together with the code, in a ConfigException.
 */
package ObneDor;

/**
 * The error factory.
 * Builds a ConfigException whose message is a pattern with {0}, {1} ... filled from the arguments.
 */
class ExceptionFactory {
    public static ConfigException create(String code, String pattern, String... args) {
        return new ConfigException(code, TextFormatter.format(pattern, args));
    }
}
