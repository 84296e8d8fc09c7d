package ObneDor;

/**
 * The base of dialects known only by their driver class: every other choice is the
 * SqlDialect default.
 */
abstract class DriverDefinition extends SqlDialect
{
}
