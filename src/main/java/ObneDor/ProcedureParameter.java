package ObneDor;

import java.sql.Types;

/**
 * A parameter of a stored procedure: its procedure, name, position (from 1), mode
 * (1 in, 2 in/out, 4 out) and SQL type; text parameters are 2000 characters long.
 */
public class ProcedureParameter
{
    private final String procedureName;
    private final String name;
    private final int ordinal;
    private final int mode;
    private final int sqlType;

    public ProcedureParameter(String procedureName, String name, int ordinal, int mode, int sqlType)
    {
        this.procedureName = procedureName;
        this.name = name;
        this.ordinal = ordinal;
        this.mode = mode;
        this.sqlType = sqlType;
    }

    public String getProcedureName() { return procedureName; }
    public String getName() { return name; }
    public int getOrdinal() { return ordinal; }
    public int getMode() { return mode; }
    public int getSqlType() { return sqlType; }
    public String getDataTypeName() { return SqlTypes.getTypeName(sqlType); }
    public int getLength() { return sqlType == Types.VARCHAR ? 2000 : sqlType == Types.BOOLEAN ? 1 : 0; }
    public int getPrecision() { return getLength(); }
    public int getScale() { return 0; }
}
