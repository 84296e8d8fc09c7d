package ObneDor;

/**
 * Stand-in for the base of the functions scripts call by name.
 */
public abstract class FunctionBase implements FunctionDefinition
{
}
