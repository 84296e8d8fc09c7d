/*
 * Holds an immutable pair of a column name and its SQL type code.
 */
package ObneDor;

/**
 * A column of a result: its name and its java.sql.Types code.
 */
public class ResultColumn {
    final String name;
    final int sqlType;

    ResultColumn(String name, int sqlType) {
        this.name = name;
        this.sqlType = sqlType;
    }
}
