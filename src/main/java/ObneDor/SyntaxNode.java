package ObneDor;

/**
 * Stand-in for a node of a parsed statement that a checker can visit.
 */
public interface SyntaxNode
{
}
