package ObneDor;

/**
 * Stand-in for the context expressions are typed and evaluated in.
 */
public interface EvaluationContext
{
    DefaultSettings getSettings();
}
