package ObneDor;

/**
 * Stand-in for the parameters of a statement, in order.
 */
public class ParameterList extends EntityList<Parameter>
{
}
