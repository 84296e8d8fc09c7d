package ObneDor;

/**
 * The base of the functions scripts call by name.
 */
public abstract class FunctionBase implements FunctionDefinition
{
}
