package ObneDor;

/**
 * The projection context of a result: the table its columns come from.
 */
public class vmb {
    final String tableName;

    vmb(String tableName) {
        this.tableName = tableName;
    }
}
