/*
 * Gives expression code access to the settings that apply while it is typed or evaluated.
 */
package ObneDor;

/**
 * The context expressions are typed and evaluated in.
 */
public interface EvaluationContext
{
    DefaultSettings getSettings();
}
