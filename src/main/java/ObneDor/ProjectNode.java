/*
 * A property node that can be given an Assignment handler; its resolved name comes from that
 * handler once one is set and from the inherited alias until then.
 */
package ObneDor;

public class ProjectNode extends PropertyNode implements AssignmentTarget {
	/**
	 * One default assignment is shared by every instance and passed to the base constructor, while
	 * the per-instance field stays null until setHandler or the copy constructor sets it.
	 */
	private static Assignment defaultAssignment = new Assignment(ProjectNode.NODE_TYPE);
	private Assignment assignment;

	ProjectNode(ColumnExpression test, ProjectEntity target, String name) {
		this(test, target, name, name);
	}

	protected ProjectNode(FilterExpression test, ProjectEntity target, String name, String propertyName) {
		super(test, test, name, defaultAssignment, propertyName, ProjectNode.NODE_TYPE, target);
	}

	protected ProjectNode(ProjectNode from) throws Exception {
		super(from);
		assignment = from.assignment;
	}

	@Override
	protected QueryNode copy() throws Exception {
		return new ProjectNode(this);
	}

	protected String resolveName() {
		return assignment == null ? super.getAlias() : assignment.getName();
	}

	@Override
	public void setHandler(Assignment assignment) {
		this.assignment = assignment;
	}
}
