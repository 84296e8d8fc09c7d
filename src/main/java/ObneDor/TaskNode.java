/*
 * A plan-node contract whose clone returns a TaskNode rather than an Object.
 */
package ObneDor;

/**
 * A node of an execution plan that can be copied.
 */
public interface TaskNode
{
    TaskNode clone();
}
