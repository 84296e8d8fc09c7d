/*
 * Declares a node of a query tree that has a name, label, alias, parent and replaceable children,
 * reports flags such as aggregate, grouped, sorted, filtered or joined, and keeps a settable index
 * and level. It also declares prepare, evaluate, execute, merge and close operations and exposes
 * its dependencies and output.
 */
package ObneDor;

import java.util.List;

public interface ProjectEntity extends QueryElement {
	String getName();

	ProjectEntity getParent();

	void replaceChild(ChildNode oldChild, ChildNode newChild);

	List<? extends ChildNode> getChildren();

	boolean isAggregate();

	boolean isGrouped();

	boolean isSorted();

	boolean isFiltered();

	boolean isJoined();

	boolean isUnique();

	boolean isNullable();

	boolean isVisible();

	boolean isResolved();

	void setStore(KeyValueStore store);

	String getLabel();

	String getAlias();

	int getIndex();

	void setIndex(int index);

	int getLevel();

	void setLevel(int level);

	ValueRange getRange(int start, int end);

	void prepare(ExecutionContext context) throws Exception;

	QueryOutput evaluate(QueryInput input) throws Exception;

	QueryOutput execute(QueryInput input) throws Exception;

	ProjectEntity[] getDependencies();

	boolean merge(ProjectEntity other, ExecutionContext context) throws Exception;

	QueryOutput getOutput();

	void close() throws Exception;
}
