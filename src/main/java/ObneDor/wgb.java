package ObneDor;

/**
 * A column of a result: its name and its java.sql.Types code.
 */
public class wgb {
    final String name;
    final int sqlType;

    wgb(String name, int sqlType) {
        this.name = name;
        this.sqlType = sqlType;
    }
}
