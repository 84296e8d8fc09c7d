package ObneDor;

/**
 * A query parameter (such as "@p1" or "?") in an expression.
 */
public class ParameterExpression extends FilterExpression
{
    private final String name;

    public ParameterExpression(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
