package ObneDor;

/**
 * Stand-in for the base of dialects known only by their driver class: every other choice is the
 * SqlDialect default.
 */
abstract class DriverDefinition extends SqlDialect
{
}
