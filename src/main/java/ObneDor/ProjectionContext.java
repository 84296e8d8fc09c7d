/*
 * Holds an immutable table name that only code in this package can construct.
 */
package ObneDor;

/**
 * The projection context of a result: the table its columns come from.
 */
public class ProjectionContext {
    final String tableName;

    ProjectionContext(String tableName) {
        this.tableName = tableName;
    }
}
