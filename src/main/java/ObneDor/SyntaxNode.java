package ObneDor;

/**
 * A node of a parsed statement that a checker can visit.
 */
public interface SyntaxNode
{
}
