/*
 * SQL dialect for Oracle. It binds booleans as integers 1 and 0, and because it reports no LIMIT,
 * OFFSET or TOP support, it pages results by wrapping the generated query in a ROWNUM subquery. It
 * builds MERGE statements from a column list and primary-key indexes. The driver class is kept per
 * instance and is carried into the copies made by newInstance.
 */
package ObneDor;

import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

class OracleDialect extends SqlDialect {

  /**
   * A static mapper, so every OracleDialect instance shares it.
   */
  public static final TypeMapper typeMapper = new DefaultTypeMapper();
  private String driverClass;
  
  public OracleDialect(String driver) {
	  super();
	  this.driverClass = driver;
  }
  
  public OracleDialect() {
	  this("oracle.jdbc.OracleDriver");
  }
  
  @Override
  public TypeMapper getTypeMapper() {
    return typeMapper;
  }
  @Override
  public String getParameterMarker() {
    return "?";
  }
  @Override
  public boolean supportsMerge() {
    return true;
  }
  @Override
  public boolean supportsLimit() {
    return false;
  }
  @Override
  public boolean supportsOffset() {
    return false;
  }
  @Override
  public boolean supportsTop() {
    return false;
  }
  @Override
  public Object convertParameter(Object value, int sqlType) throws SQLException {
    if (value instanceof Boolean) {
      // true binds as 1 and false as 0, which matches mapSqlType reporting BOOLEAN as INTEGER.
      return (Boolean)value ? 1 : 0;
    }
    return super.convertParameter(value, sqlType);
  }
  @Override
  public int mapSqlType(int sqlType) {
    switch (sqlType) {
    // BOOLEAN is remapped to INTEGER
    case Types.BOOLEAN: return Types.INTEGER;
    default: return sqlType;
    }
  }
  @Override
  protected SqlDialect newInstance() {
    return new OracleDialect(this.driverClass);
  }
  
  @Override
  public String buildQuery(QueryRequest request) throws Exception {
    return wrapWithPaging(request, getContext(), getTypeMapper());
  }
  /**
   * ROWNUM counts from 1. With offset 10 and limit 5 the predicate is ROW_NUMBER > 10 and <= 15,
   * which selects rows 11 to 15. An offset alone gives > offset, a limit alone gives <= limit, and
   * a missing page or non-positive values give the plain query.
   */
  static String wrapWithPaging(QueryRequest request, QueryContext context, TypeMapper typeMapper) throws Exception {
    
	  String sql;
	  PageRange page = request.getPageRange();
	  SqlBuilder sqlGen = SqlBuilder.create(typeMapper);
	  sqlGen.setContext(context);
	    


	  if (page == null) {
		    sql = sqlGen.build(request.getQuery());
	  } else {
	    // {0} receives the built inner query and {1} the row predicate; the outer SELECT * also
	    // returns the ROW_NUMBER column.
	    String sqlTemplate = "SELECT * FROM ( SELECT \"SQL\".*, ROWNUM \"ROW_NUMBER\" FROM ({0}) \"SQL\" ) WHERE \"ROW_NUMBER\" {1}";
	    //Compute range to fetch
	    if (page.getLimit() > 0 && page.getOffset() > 0) {
	      sql = sqlGen.build(request.getQuery());
	      String predicate = "> " + page.getOffset() + " and \"ROW_NUMBER\" <= " + (page.getLimit() + page.getOffset()) ;
	      sql = StringUtils.format(sqlTemplate, new String[] { sql, predicate}); 
	    } else if (page.getLimit() > 0 || page.getOffset() > 0) {
	      String predicate = "";
	      sql = sqlGen.build(request.getQuery());
	      if (page.getOffset() > 0) {
	         predicate = "> " + page.getOffset();
	        sql = StringUtils.format(sqlTemplate, new String[] { sql, predicate});           
	      } else if (page.getLimit() > 0) {
	         predicate = "<= " + page.getLimit();
	        sql = StringUtils.format(sqlTemplate, new String[] { sql, predicate});           
	      }
	    } else {
            sql = sqlGen.build(request.getQuery());
	    }
      }
	  return sql;
  }
  
  @Override
  public String getDriverClassName() {
	  return this.driverClass;
  }
  
  
  /**
   * primaryKey holds indexes into columns. Key columns go into the ON clause, every other column
   * into UPDATE SET, and all columns into INSERT. For columns [ID, NAME] and key [0] the result is
   * ON (A.ID=B.ID) WHEN MATCHED THEN UPDATE SET A.NAME=B.NAME WHEN NOT MATCHED THEN INSERT
   * (ID,NAME) VALUES (B.ID,B.NAME), with names passed through formatColumnName.
   */
  @Override
  public String buildMerge(String tableName, String tableSubstitute, List<String> columns, int[] primaryKey) throws Exception{
	  StringBuilder matchExpr = new StringBuilder();
	  StringBuilder updateExpr = new StringBuilder();
	  StringBuilder insertColumns = new StringBuilder();
	  StringBuilder insertValues = new StringBuilder();
	  
	  for (int i = 0; i < columns.size(); i++) {
		  String col = columns.get(i);
		  
		  if  (insertColumns.length() > 0)
			  insertColumns.append(",");
	      insertColumns.append(formatColumnName(col));

		  boolean match = false;
		  for (int j = 0; j < primaryKey.length; j++) {
			  if (primaryKey[j] == i) {
				  match = true;
				  if (matchExpr.length() > 0)
					  matchExpr.append(" AND ");
				  matchExpr.append("A.").append(formatColumnName(col)).append("=B.").append(formatColumnName(col));
				  break;
			  }
		  }
		  if (!match) {
			  if  (updateExpr.length() > 0)
				  updateExpr.append(",");
			  updateExpr.append("A.").append(formatColumnName(col)).append("=B.").append(formatColumnName(col));
		  }
		  
		  if (insertValues.length() > 0) 
			  insertValues.append(",");
		  insertValues.append("B.").append(formatColumnName(col));
	  }
	  StringBuilder completeCmd = new StringBuilder();
	  
	  // tableName and tableSubstitute are inserted as given, with no identifier formatting.
	  completeCmd.append("MERGE INTO ").append(tableName).append(" A USING ").append(tableSubstitute).append(" B ON (").append(matchExpr.toString()).append(")");
	  
	  // When every column is a key there is nothing to update, so the MATCHED branch is left out
	  // rather than written with an empty SET.
	  if (updateExpr.length() > 0)
		  completeCmd.append(" WHEN MATCHED THEN UPDATE SET ").append(updateExpr.toString());

      completeCmd.append(" WHEN NOT MATCHED THEN INSERT (").append(insertColumns.toString()).append(") VALUES (").append(insertValues.toString()).append(")");
     
      return completeCmd.toString();
  }
  
  @Override
  public String getVersion() throws Exception {
	      return "9.0.0";
  }

  // Escapes the identifier unless it is already safe, then applies the quoting format.
  @Override
  public String quoteIdentifier(String column) {
      if (!StringUtils.isSafeIdentifier(column)) {
          column = StringUtils.escapeIdentifier(column);
      }
      return String.format(getIdentifierFormat(), column);
  }
}
