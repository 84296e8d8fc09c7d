package ObneDor;

/**
 * Stand-in for the base of an information table such as _about: a named TableSource of keys and
 * their values.
 */
public abstract class InfoTable implements TableSource
{
    protected String tableName;
}
