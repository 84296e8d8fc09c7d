/*
 * Gives the SQL dialect of a server connection; getting it may throw any exception.
 */
package ObneDor;

/**
 * The object that manages a server connection: it knows the connection's dialect.
 */
interface ConnectionSource
{
    SqlDialect getDialect() throws Exception;
}
