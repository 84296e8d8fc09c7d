/*
 * Plain text becomes a STRING literal, though a null text still ends up typed NULL by the parent
 * constructor.
 */
package ObneDor;

/**
 * A literal written in a query: a typed constant, or a text such as a parameter
 * reference "@param0".
 */
public class Literal extends LiteralExpression
{
    public Literal(String text)
    {
        super(ValueType.STRING, text);
    }

    public Literal(ValueType type, Object value)
    {
        super(type, value);
    }
}
