package ObneDor;

import java.util.List;

/**
 * A parsed statement text: its nodes in document order.
 */
public class ParsedDocument
{
    private final List<SyntaxNode> nodes;

    public ParsedDocument(List<SyntaxNode> nodes)
    {
        this.nodes = nodes;
    }

    public List<SyntaxNode> getNodes()
    {
        return nodes;
    }
}
