/*
 * Gives information tables a tableName field for their subclasses to set.
 */
package ObneDor;

/**
 * The base of an information table such as _about: a named TableSource of keys and
 * their values.
 */
public abstract class InfoTable implements TableSource
{
    protected String tableName;
}
