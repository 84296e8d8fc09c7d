package ObneDor;

/**
 * The parameters of a statement, in order.
 */
public class ParameterList extends EntityList<Parameter>
{
}
