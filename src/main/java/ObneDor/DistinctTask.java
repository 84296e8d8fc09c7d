/*
 * Builds a task over another task, reusing the input's page name and columns and keeping a link to
 * the input.
 */
package ObneDor;

/**
 * A task that gives the distinct rows of its input task, with the input's columns.
 */
public class DistinctTask extends EditableTask
{
    /**
     * When duplicates are removed: Immediate removes them as rows arrive.
     */
    public enum Mode
    {
        Immediate
    }

    private final EditableTask input;

    public DistinctTask(EditableTask input, boolean distinct, Mode mode)
    {
        // The columns pass through PageRange.copyOf, and the distinct and mode arguments are not
        // stored.
        super(input.getPageName(), PageRange.copyOf(input.getColumns()));
        this.input = input;
    }

    public EditableTask getInput()
    {
        return input;
    }
}
