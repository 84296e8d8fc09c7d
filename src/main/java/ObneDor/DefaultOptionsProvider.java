/*
 * Options provider that is always enabled, supplies no value or label for any row, and describes
 * its column operand as fixed VARCHAR column metadata.
 */
package ObneDor;

import java.sql.Types;

/**
 * Options provider that describes the operand as a fixed column.
 */
class DefaultOptionsProvider implements OptionsProvider {
    private ColumnOperand operand;

    public DefaultOptionsProvider(ColumnOperand operand) {
        this.operand = operand;
    }

    @Override public boolean isEnabled() {
        return true;
    }

    @Override public Object getValue(RowContext row, int rowIndex) throws Exception {
        return null;
    }

    @Override public String getLabel(RowContext row) throws Exception {
        return null;
    }

    @Override
    public ColumnMeta getColumnMeta() {
        // A new ColumnDef is built on every call; only the name and alias come from the operand
        // and every other argument is a fixed literal, so two operands described here differ only
        // by name and alias.
        return new ColumnDef(-1,
            "",
            "",
            "",
            "",
            operand.getName(),
            operand.getAlias(),
            Types.VARCHAR,
            0,
            2000,
            0,
            0,
            false,
            false,
            false,
            true,
            true,
            false,
            false,
            null,
            null,
            null);
    }
}
