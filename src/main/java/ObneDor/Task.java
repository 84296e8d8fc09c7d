/*
 * A plan node with a string id, which keys the per-task settings.
 */
package ObneDor;

/**
 * A task of an execution plan; settings for a task are looked up by its id.
 */
public interface Task extends TaskNode
{
    String getId();
}
