/*
 * Contract for nodes that take an Assignment, with the node type string they share.
 */
package ObneDor;

/**
 * A node that an Assignment can be handed to; NODE_TYPE is the node type of such nodes.
 */
public interface AssignmentTarget
{
    String NODE_TYPE = "ASSIGNMENT_TARGET";

    void setHandler(Assignment assignment);
}
