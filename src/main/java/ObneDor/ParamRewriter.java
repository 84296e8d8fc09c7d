/*
 * Rewrites expressions so that literal column values become named parameters. In the COLUMNS
 * scope, each non-computed ColumnRef holding a non-null literal is replaced by a reference to
 * @paramN, and a Parameter typed from the literal, or for strings from the column's SQL type, is
 * added to the shared parameter list. A name list seeded from that list keeps generated names
 * unique. Assignments also get their column names normalized.
 */
package ObneDor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for parameterizing expressions.
 */
class ParamRewriter extends ExpressionRewriter {
  private ConnectionInfo connection;
  private ParameterList parameters;
  private List<String> parameterNames;

  /**
   * Creates a new instance.
   *
   * @param connection the connection information
   * @param parameters the parameter list
   */
  public ParamRewriter(ConnectionInfo connection, ParameterList parameters) {
    this.connection = connection;
    this.parameters = parameters;
    this.parameterNames = new ArrayList<String>();
    // Seeds the names already in use so generated names cannot clash with existing parameters.
    if (this.parameters != null) {
      for (int i = 0; i < parameters.size(); i++) {
        this.parameterNames.add(parameters.get(i).getName());
      }
    }
  }

  @Override
  protected Assignment quoteIdentifiers(Assignment node) throws Exception {
    String column = node.getColumn();
    if (!StringUtils.isNullOrEmpty(column)) {
      String newColumn = StringUtils.normalize(column);
      // Rebuilds the assignment only when normalizing changed the name; an alias equal to the old
      // column follows it to the new name, and any other alias is kept.
      if (!StringUtils.textEquals(column, newColumn)) {
        String alias = node.getColumnAlias();
        if (StringUtils.textEquals(column, alias))
          alias = newColumn;
        return new Assignment(node.getTableName(), node.getTableAlias(), newColumn, alias, node.getValue(), node.getOperator(),
          node.getIndex(), node.getOptions());
      }
    }
    return super.quoteIdentifiers(node);
  }

  @Override
  protected ColumnOperand rewriteExpression(ColumnOperand node) throws Exception {
    if (scope == ScopeType.COLUMNS && node instanceof ColumnRef && !node.isComputed()) {
      LiteralValue value = node.getValue();
      ValueType t = value.getType();
      // NULL literals stay inline and get no parameter.
      if (t == ValueType.NULL)
        return node;
      TypeLookup typeLookup = null;

      // Picks the first unused name from param0 upward; with param0 and param1 taken this gives
      // param2.
      String newParamName = uniqueName("param", parameterNames, 0);
      ColumnRef newRef;
      if (node.hasAlias()) {
      newRef = new ColumnRef(node.getTable(), node.getColumnName(), node.getAlias(), new Literal("@" + newParamName));
      } 
      else {
        newRef = new ColumnRef(node.getTable(), node.getColumnName(), new Literal("@" + newParamName));
      }
      // Recorded at once so later rewrites by this instance skip the name.
      parameterNames.add(newParamName);

      Parameter newParam;
      if (t == ValueType.BOOLEAN) {
        newParam = new Parameter(
            newParamName, Types.BOOLEAN,
          value.asBoolean(false));
      }
      else if (t == ValueType.NUMBER) {
        newParam = new Parameter(
            newParamName, Types.DOUBLE,
          value.asDouble(0.0));
      }
      else if (t == ValueType.STRING) {
        int type = Types.VARCHAR;
        // A string takes the column's SQL type when the lookup for the normalized table name
        // reports the column, and VARCHAR otherwise.
        if (typeLookup == null) {
          String schemaName = StringUtils.normalize(
            table.getName());
          typeLookup = connection.getColumnTypes(null, null, schemaName);
        }
        String columnName = node.getColumnName();
        if (typeLookup.hasColumn(columnName))
          type = typeLookup.getColumnType(columnName);
        // A string bound to a TIMESTAMP or DATE column is passed as a date, with the current time
        // as the fallback argument to asDate.
        if (type == Types.TIMESTAMP || type == Types.DATE) {
          newParam = new Parameter(
            newParamName, type,
            value.asDate(DateTime.now()));
        }
        else {
          newParam = new Parameter(
            newParamName, type,
            value.asString(""));
        }
      }
      else {
        // Any other literal type passes its raw value with no explicit SQL type.
        newParam = new Parameter(
          newParamName, value.getValue());
      }
      parameters.add(newParam);

      return newRef;
    }

    return super.rewriteExpression(node);
  }

  /**
   * Linear scan: tries baseName+start, then baseName+start+1, and so on until a name is absent
   * from names.
   */
  private static String uniqueName(String baseName, List<String> names, int start) {
    int counter = start;
    while (names.contains(baseName + counter)) {
      counter++;
    }
    return baseName + counter;
  }

}
