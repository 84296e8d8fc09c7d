/*
 * Turns one SQL string at a time into a provider call and keeps the outcome in fields for
 * JdbcResultSet to pick up. run() first resets the last outcome and the ? value cursor. It then
 * tries the EXEC and {call} patterns by hand and otherwise hands the text to JSqlParser, sending
 * SELECT to select(), procedures to procedure(), and INSERT, UPDATE and DELETE to write().
 * Queries, procedures and inserts end in result(), which assigns a new column array, row list and
 * projection context. parameter() consumes the ? values strictly left to right across the whole
 * string.
 */
package ObneDor;

import static ObneDor.JdbcConnection.unsupported;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.expression.NullValue;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.update.Update;
import net.sf.jsqlparser.statement.update.UpdateSet;

/**
 * The Statement: parses its SQL (JSqlParser; EXEC and {call} by hand) and hands it to the
 * provider's operation on a new ClientContext: SELECT to ProjectStagesJsonLoader, or to the
 * sys_tables / sys_tablecolumns / sys_procedureparameters / _about tables; EXEC and {call} to
 * MspOperation or MsProjectCookieAuthenticator; INSERT, UPDATE and DELETE to the handlers and
 * TimeSheetLineAdder. The rows the operation committed become the result.
 */
public class JdbcStatement implements Statement {
    /** The kind of a plain Statement; a JdbcCallableStatement (prepared or callable) passes another. */
    protected static final int PLAIN = 2;
    /**
     * Matched against the whole string. (?is) makes it case-insensitive and lets . cross lines;
     * EXEC or EXECUTE is followed by a word name, and the lazy rest stops before trailing blanks
     * and semicolons. For EXEC GetItems a = 1, b = 'x'; group 1 is GetItems and group 2 is a = 1,
     * b = 'x'.
     */
    private static final Pattern EXEC = Pattern.compile("(?is)\\s*EXEC(?:UTE)?\\s+(\\w+)\\s*(.*?)[\\s;]*");
    /**
     * The JDBC escape form: {call Proc(1, 'a')} gives Proc and 1, 'a'. Without parentheses, as in
     * {call Proc}, group 2 is null, which arguments() treats as no arguments.
     */
    private static final Pattern CALL = Pattern.compile("(?is)\\s*\\{\\s*call\\s+(\\w+)\\s*(?:\\((.*)\\))?\\s*\\}\\s*");
    /**
     * Splits at a comma only when an even number of quotes follows it to the end, that is, outside
     * a quoted literal; 'a,b', 2 splits into 'a,b' and 2. A doubled quote inside a literal adds
     * two quotes and keeps the count even.
     */
    private static final String COMMA = ",(?=(?:[^']*'[^']*')*[^']*$)";

    protected final JdbcConnection connection;
    /**
     * PLAIN for a Statement; any other value marks a JdbcCallableStatement, which run() casts this
     * to when it runs a procedure.
     */
    private final int kind;
    /** The last result: its columns, rows and projection context, read by JdbcResultSet. */
    ResultColumn[] columns = {};
    /**
     * Empty until the first result. result() replaces the list rather than clearing it, so a
     * result set made earlier keeps its rows.
     */
    List<Object[]> rows = List.of();
    /**
     * Null until result() runs; JdbcResultSet passes it on to the metadata as it finds it.
     */
    ProjectionContext projection;
    private ResultSet resultSet;
    /**
     * Set only by an INSERT, to a result set over the Id column of the committed rows; every run
     * clears it first.
     */
    private ResultSet generatedKeys;
    /**
     * -1 whenever the last run gave a result set or failed; otherwise the number of rows the write
     * committed.
     */
    private int updateCount = -1;
    /**
     * The ? values of the current run and the index of the next one to use. parameter() advances
     * nextValue, so ? marks take values in the order they appear in the text.
     */
    private List<Object> values;
    private int nextValue;
    private boolean closed;

    /**
     * connection.check() runs before any field is assigned, so when it throws, no statement is
     * made.
     */
    protected JdbcStatement(JdbcConnection connection, int kind, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        connection.check();
        this.connection = connection;
        this.kind = kind;
    }

    /** Runs sql with the given values for its ? parameters; true when it gives a result set. */
    boolean run(String sql, List<Object> values) throws SQLException {
        // A closed statement refuses to run before anything is reset, so its last outcome stays in
        // place.
        if (closed)
            throw new SQLException("The statement is closed.");
        connection.check();
        // The previous outcome is cleared before anything can fail, so after an exception
        // getResultSet, getGeneratedKeys and getUpdateCount give null, null and -1.
        resultSet = null;
        generatedKeys = null;
        updateCount = -1;
        this.values = values;
        nextValue = 0;
        try {
            // EXEC is tried first and decides named, which then picks both the matcher whose
            // groups are read and the name = value argument form.
            Matcher exec = EXEC.matcher(sql);
            Matcher call = CALL.matcher(sql);
            boolean named = exec.matches();
            if (named || call.matches()) {
                // A plain statement does not run procedures itself. It prepares a callable
                // statement on the same connection for the same SQL and takes that statement's
                // result set. This call sets none of that statement's parameter values.
                if (kind == PLAIN) {
                    // A procedure's result is the SP result set of a callable statement.
                    JdbcCallableStatement statement = (JdbcCallableStatement) connection.prepareCall(sql);
                    statement.execute();
                    resultSet = statement.getResultSet();
                    return true;
                }
                // On a callable statement the procedure runs here, and createProcedureResult
                // builds the result from this statement, whose columns and rows procedure() has
                // just set.
                Matcher procedure = named ? exec : call;
                procedure(procedure.group(1), arguments(procedure.group(2), named));
                resultSet = connection.createProcedureResult((JdbcCallableStatement) this);
                return true;
            }
            // Anything that is not EXEC or {call} goes to JSqlParser. Only a PlainSelect counts as
            // a query, so a UNION or other set operation falls through to Statement not supported.
            net.sf.jsqlparser.statement.Statement statement = CCJSqlParserUtil.parse(sql);
            if (statement instanceof PlainSelect) {
                select((PlainSelect) statement);
                resultSet = new JdbcResultSet(this, connection);
                return true;
            }
            // Each write method returns how many rows its operation committed; an INSERT also sets
            // the generated keys.
            if (statement instanceof Insert)
                updateCount = insert((Insert) statement);
            else if (statement instanceof Update)
                updateCount = update((Update) statement);
            else if (statement instanceof Delete)
                updateCount = delete((Delete) statement);
            else
                throw new SQLException("Statement not supported: " + sql);
            return false;
        } catch (JSQLParserException e) {
            throw new SQLException("Could not parse the SQL: " + sql, e);
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            throw JdbcConnection.error(e);
        }
    }

    /** The arguments of EXEC (name = value, ...), or of {call} (value, ...) under the names #1, #2 ... */
    private LinkedHashMap<String, String> arguments(String text, boolean named) throws SQLException {
        LinkedHashMap<String, String> args = new LinkedHashMap<String, String>();
        // Blank or missing text, as in {call P} or {call P()}, gives no arguments; splitting it
        // would instead give one empty value.
        if (text == null || text.trim().isEmpty())
            return args;
        // For EXEC a = 1, b = 'x' the map is {a=1, b=x}; for {call P(1, ?)} it is {#1=1, #2=the
        // next ? value}. A repeated name keeps its first place in the order but takes the later
        // value.
        for (String arg : text.split(COMMA)) {
            int eq = arg.indexOf('=');
            // The name is cut at the first =, so a value may itself contain =. In call form no =
            // is looked for, so {call P(a = 1)} passes the text a = 1 as #1.
            if (named && eq < 0)
                throw new SQLException("Expected name = value in: " + arg.trim());
            // Positional keys come from the map size, giving #1, #2 and so on, since every key of
            // a call is positional.
            args.put(named ? arg.substring(0, eq).trim() : "#" + (args.size() + 1), literal(named ? arg.substring(eq + 1) : arg));
        }
        return args;
    }

    /** A value written in the SQL: ? (the next parameter), 'text', NULL, or as written. */
    private String literal(String text) throws SQLException {
        // For 'it''s' the outer quotes go and the doubled quote becomes one, giving it's. NULL in
        // any case gives null, and anything else, such as 42, stays as written. A lone quote is
        // shorter than two characters and also stays as written.
        text = text.trim();
        if (text.equals("?"))
            return parameter();
        if (text.length() > 1 && text.startsWith("'") && text.endsWith("'"))
            return text.substring(1, text.length() - 1).replace("''", "'");
        return text.equalsIgnoreCase("null") ? null : text;
    }

    /**
     * Running out of values names the 1-based place of the missing one, so the third ? with two
     * values gives parameter 3. Timestamps are written in ISO local date-time form with a T
     * between date and time; other values use toString, and null stays null.
     */
    private String parameter() throws SQLException {
        if (nextValue >= values.size())
            throw new SQLException("No value given for parameter " + (nextValue + 1) + ".");
        Object value = values.get(nextValue++);
        if (value instanceof Timestamp)
            return ((Timestamp) value).toLocalDateTime().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        return value == null ? null : value.toString();
    }

    /**
     * The parsed-SQL counterpart of literal(): a ? takes the next value, a string literal gives
     * the library's unescaped text, NULL gives null, and any other expression, such as a number,
     * gives its printed form.
     */
    private String value(Expression e) throws SQLException {
        if (e instanceof JdbcParameter)
            return parameter();
        if (e instanceof StringValue)
            return ((StringValue) e).getNotExcapedValue();
        return e instanceof NullValue ? null : e.toString();
    }

    /** The col = value conditions of a WHERE joined by AND, in order; a column given two values gets null, which no row matches. */
    private LinkedHashMap<String, String> conditions(Expression where, LinkedHashMap<String, String> into) throws SQLException {
        // Left is read before right, so conditions keep their written order and a ? on the left
        // takes its value before one on the right.
        if (where instanceof AndExpression) {
            conditions(((AndExpression) where).getLeftExpression(), into);
            conditions(((AndExpression) where).getRightExpression(), into);
        } else if (where instanceof EqualsTo && ((EqualsTo) where).getLeftExpression() instanceof Column) {
            String name = ((Column) ((EqualsTo) where).getLeftExpression()).getColumnName();
            String value = value(((EqualsTo) where).getRightExpression());
            // A second value for a name already seen is kept only when both match ignoring case. a
            // = 'x' AND a = 'X' gives X, a = 'x' AND a = 'y' gives null, and so does any repeat
            // involving NULL. Names are compared exactly here, so A = 1 AND a = 2 gives two
            // entries.
            into.put(name, into.containsKey(name) && (value == null || !value.equalsIgnoreCase(into.get(name))) ? null : value);
        } else if (where != null) {
            throw new SQLException("Only column = value conditions joined by AND are supported: " + where);
        }
        return into;
    }

    private void select(PlainSelect select) throws Exception {
        // One named table only: joins, DISTINCT, TOP, GROUP BY, ORDER BY, LIMIT and OFFSET are
        // refused, and so is a subquery in FROM, since it is not a Table.
        if (!(select.getFromItem() instanceof Table) || select.getJoins() != null || select.getDistinct() != null || select.getTop() != null
                || select.getGroupBy() != null || select.getOrderByElements() != null || select.getLimit() != null || select.getOffset() != null)
            throw new SQLException("Only SELECT columns FROM a table [WHERE column = value AND ...] is supported.");
        String table = ((Table) select.getFromItem()).getName();
        // A fresh context per query. The WHERE values are set as its inputs before any operation
        // runs, so each operation below sees them.
        ClientContext ctx = new ClientContext(connection.settings);
        LinkedHashMap<String, String> where = inputs(ctx, conditions(select.getWhere(), new LinkedHashMap<String, String>()));
        // Read before the operation runs; only the sys_procedureparameters branch replaces it with
        // another list.
        List<RequestParams> found = ctx.getRows();
        List<ResultColumn> all = new ArrayList<ResultColumn>();
        // Table names match ignoring case. Any name but the three metadata tables and _about goes
        // to ProjectStagesJsonLoader under the TableName parameter.
        switch (table.toLowerCase()) {
            case "sys_tables":
                new ProjectSchemaRegistrar().execute(ctx);
                break;
            case "sys_tablecolumns":
                new ProjectListColumns().execute(ctx);
                break;
            case "sys_procedureparameters":
                // Each WHERE pair becomes a Criterion, a null value included.
                List<Criterion> criteria = new ArrayList<Criterion>();
                for (Map.Entry<String, String> e : where.entrySet())
                    criteria.add(new Criterion(e.getKey(), e.getValue()));
                QueryResult result = new ProcedureParametersTable(new DriverConnection(connection.settings), criteria.toArray(new Criterion[0])).build();
                found = result.getRows();
                for (String name : result.getColumns())
                    all.add(new ResultColumn(name, Types.VARCHAR));
                break;
            case "_about":
                ServerInfo about = new ServerInfo(new ServerContext());
                // Each server key becomes both a value of the single row and a VARCHAR column, and
                // commitRow() then closes that one row.
                for (Object key : about.getKeys("*", false)) {
                    ctx.setValue((String) key, about.getValue((String) key, false));
                    all.add(new ResultColumn((String) key, Types.VARCHAR));
                }
                ctx.commitRow();
                break;
            default:
                ctx.getParams().set("TableName", table);
                new ProjectStagesJsonLoader().execute(ctx);
                // Names and SQL types come from ConfigBuilder for the loaded table, so typed()
                // later converts its cells to those types.
                for (ObneDor.Column c : ConfigBuilder.buildColumns(ctx).getColumns())
                    all.add(new ResultColumn(c.name, c.sqlType));
        }
        // When the branch gave no columns, as sys_tables and sys_tablecolumns do, the columns are
        // taken from the names in the rows, all as VARCHAR.
        if (all.isEmpty())
            named(found, all);
        // Rows that do not match the WHERE values are left out, as the loader does for a table;
        // the metadata tables' ops take the values as inputs only.
        List<RequestParams> matching = new ArrayList<RequestParams>();
        // Every WHERE pair must hold with a non-null value, compared ignoring case. WHERE Status =
        // 'open' keeps a row whose Status is OPEN, and a pair made null by conflicting repeats
        // keeps no row.
        for (RequestParams r : found)
            if (where.entrySet().stream().allMatch(e -> e.getValue() != null && e.getValue().equalsIgnoreCase(r.get(e.getKey()))))
                matching.add(r);
        List<ResultColumn> picked = new ArrayList<ResultColumn>();
        // * adds all columns in their order wherever it stands, and a column may be picked twice,
        // giving two result columns with the same name.
        for (SelectItem<?> item : select.getSelectItems()) {
            if (item.getExpression() instanceof AllColumns) {
                picked.addAll(all);
            } else if (item.getExpression() instanceof Column) {
                String name = ((Column) item.getExpression()).getColumnName();
                ResultColumn column = find(all, name);
                // An unknown column is an error only when rows came back. With no rows it is
                // accepted as VARCHAR, so the query gives that column and no rows.
                if (column == null && !found.isEmpty())
                    throw new SQLException("Column not found: " + name);
                picked.add(column != null ? column : new ResultColumn(name, Types.VARCHAR));
            } else {
                throw new SQLException("Only columns or * can be selected: " + item);
            }
        }
        result(table, picked, matching);
    }

    /** Adds a VARCHAR column for each name the rows hold (but the provider's own, with ':'). */
    private static List<ResultColumn> named(List<RequestParams> found, List<ResultColumn> columns) {
        // Rows are scanned in order, so columns appear in the order their names are first seen,
        // and a name already present in any case is not added again.
        for (RequestParams r : found)
            for (String name : r.getNames())
                if (name.indexOf(':') < 0 && find(columns, name) == null)
                    columns.add(new ResultColumn(name, Types.VARCHAR));
        return columns;
    }

    /**
     * A linear, case-insensitive search in which the first match wins; it gives null when no
     * column matches.
     */
    private static ResultColumn find(List<ResultColumn> columns, String name) {
        for (ResultColumn c : columns)
            if (c.name.equalsIgnoreCase(name))
                return c;
        return null;
    }

    /** Sets each value as an input of the context (a null value sets none); gives the values. */
    private static LinkedHashMap<String, String> inputs(ClientContext ctx, LinkedHashMap<String, String> values) {
        // The same map is returned so the call can wrap conditions() and still hand the values on.
        for (Map.Entry<String, String> e : values.entrySet())
            ctx.getParams().set(e.getKey(), e.getValue());
        return values;
    }

    /** Makes the result: the given columns over the values of the given rows, typed as the columns are. */
    private void result(String table, List<ResultColumn> names, List<RequestParams> found) {
        // A new array and a new list each time, so a result set built earlier keeps the data it
        // was given. Each cell is looked up by column name in its row and converted by typed().
        columns = names.toArray(new ResultColumn[0]);
        rows = new ArrayList<Object[]>();
        for (RequestParams r : found) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < row.length; i++)
                row[i] = typed(r.get(columns[i].name), columns[i].sqlType);
            rows.add(row);
        }
        // The projection names the table or procedure the result came from, and getTableName
        // reports it for every column.
        projection = new ProjectionContext(table);
    }

    /**
     * Converts the provider's text to the column's Java type. "42" under INTEGER or SMALLINT gives
     * Integer 42, BOOLEAN is true only for true in any case, and a type not listed keeps the
     * String. A number that does not parse throws NumberFormatException, which run() passes to
     * JdbcConnection.error.
     */
    private static Object typed(String value, int sqlType) {
        if (value == null)
            return null;
        switch (sqlType) {
            case Types.INTEGER: case Types.SMALLINT: return Integer.valueOf(value);
            case Types.BIGINT: return Long.valueOf(value);
            case Types.BOOLEAN: return Boolean.valueOf(value);
            case Types.DOUBLE: return Double.valueOf(value);
            case Types.DECIMAL: return new BigDecimal(value);
            case Types.TIMESTAMP:
                try {
                    // A trailing Z is cut before parsing as a local date-time, so such a value is
                    // read as the same clock time with no zone shift. Text that still does not
                    // parse is kept as a String, which getTimestamp then refuses.
                    return Timestamp.valueOf(LocalDateTime.parse(value.endsWith("Z") ? value.substring(0, value.length() - 1) : value));
                } catch (DateTimeParseException e) {
                    return value;
                }
            default: return value;
        }
    }

    /**
     * Runs a procedure (GetOnlineCookies through MsProjectCookieAuthenticator, any other name
     * through MspOperation) with its inputs. The catalog's procedures name their positional
     * inputs and their output columns; a name the catalog does not hold is an error.
     */
    private void procedure(String name, LinkedHashMap<String, String> args) throws Exception {
        ProcedureParameter[] parameters = new Catalog(connection.settings.getCatalogName()).metadata.getProcedureParameters(null, null, name);
        // The name is replaced by the catalog's spelling from the first parameter, so the
        // GetOnlineCookies test below compares that spelling, not the SQL's.
        name = parameters[0].getProcedureName();
        ClientContext ctx = new ClientContext(connection.settings);
        List<ResultColumn> outputs = new ArrayList<ResultColumn>();
        int position = 0;
        // A parameter of mode 4 becomes a result column; every other one takes the next position,
        // and a #n argument is renamed to it. With parameters A, R (mode 4), B and {call P('x',
        // 'y')}, A gets x, B gets y, and R becomes a column. Named EXEC arguments are left as
        // given.
        for (ProcedureParameter p : parameters) {
            if (p.getMode() == 4)
                outputs.add(new ResultColumn(p.getName(), p.getSqlType()));
            else if (args.containsKey("#" + ++position))
                args.put(p.getName(), args.remove("#" + position));
        }
        // A # key left over means more positional values than input parameters; position then
        // holds the number of inputs.
        for (String arg : args.keySet())
            if (arg.startsWith("#"))
                throw new SQLException(name + " takes " + position + " input(s); more were given.");
        // Arguments become inputs only after the renaming, so the operation sees parameter names,
        // never #n.
        inputs(ctx, args);
        if (name.equals("GetOnlineCookies")) {
            new MsProjectCookieAuthenticator().execute(ctx);
        } else {
            // Every procedure but GetOnlineCookies runs through MspOperation, which is given the
            // procedure's name in operationname.
            ctx.getParams().set("operationname", name);
            new MspOperation().execute(ctx);
        }
        // The committed rows are cut down to the output parameters and typed as the catalog
        // declares them.
        result(name, outputs, ctx.getRows());
    }

    private int insert(Insert insert) throws Exception {
        // Only INSERT with a column list and one VALUES row of the same length passes; an INSERT
        // ... SELECT has no values and is refused.
        List<Column> names = insert.getColumns();
        List<?> values = insert.getValues() == null ? null : insert.getValues().getExpressions();
        if (names == null || values == null || names.size() != values.size())
            throw new SQLException("INSERT needs a column list and one row of as many VALUES.");
        LinkedHashMap<String, String> row = new LinkedHashMap<String, String>();
        // Values pair with columns by position; a repeated column name keeps the later value.
        for (int i = 0; i < names.size(); i++)
            row.put(names.get(i).getColumnName(), value((Expression) values.get(i)));
        String table = insert.getTable().getName();
        EntityList<ColumnOperand> columns = operands(row);
        // TimeSheetLines, in any case, gets its own adder; every other table uses the insert
        // handler built from the same column operands.
        List<RequestParams> done = write(table, row, "TimeSheetLines".equalsIgnoreCase(table)
                ? new TimeSheetLineAdder(columns) : AbstractMsProjectHandler.createInsertHandler(columns));
        // The committed rows become a one-column Id result, which generatedKeys wraps while
        // resultSet stays null; the statement's columns and rows now hold this Id result.
        result(table, List.of(new ResultColumn("Id", Types.VARCHAR)), done);
        generatedKeys = new JdbcResultSet(this, connection);
        return done.size();
    }

    private int update(Update update) throws Exception {
        LinkedHashMap<String, String> row = new LinkedHashMap<String, String>();
        // Columns and values pair by index within each SET group, and the groups merge in order;
        // SET Title = 'a' WHERE Id = '5' gives Title = a, Id = 5.
        for (UpdateSet set : update.getUpdateSets())
            for (int i = 0; i < set.getColumns().size(); i++)
                row.put(set.getColumns().get(i).getColumnName(), value(set.getValues().get(i)));
        // The WHERE pairs go into the same map after the SET values, so a name written the same
        // way in both ends with the WHERE value.
        keys(update.getTable().getName(), update.getWhere(), row);
        return write(update.getTable().getName(), row, AbstractMsProjectHandler.createUpdateHandler(operands(row))).size();
    }

    private int delete(Delete delete) throws Exception {
        // A DELETE's only values are its key conditions; without a WHERE the map is empty and the
        // handler gets no operands.
        LinkedHashMap<String, String> row = keys(delete.getTable().getName(), delete.getWhere(), new LinkedHashMap<String, String>());
        return write(delete.getTable().getName(), row, AbstractMsProjectHandler.createDeleteHandler(operands(row))).size();
    }

    /** The WHERE of an UPDATE or DELETE, added to into: conditions on Id and the table's parent keys only. */
    private LinkedHashMap<String, String> keys(String table, Expression where, LinkedHashMap<String, String> into) throws SQLException {
        // The allowed names are the registry's key columns for the table plus Id, compared
        // ignoring case; any other column in the WHERE is refused before anything is written.
        List<String> keys = new ArrayList<String>(List.of(new KeyColumnsRegistry().getKeyColumns(table)));
        keys.add("Id");
        LinkedHashMap<String, String> found = conditions(where, new LinkedHashMap<String, String>());
        for (String name : found.keySet())
            if (keys.stream().noneMatch(name::equalsIgnoreCase))
                throw new SQLException("Only Id and the table's parent keys may stand in the WHERE of an UPDATE or DELETE: " + name);
        // A conflicting repeat such as Id = '1' AND Id = '2' arrives here as a null value and is
        // passed on as such.
        into.putAll(found);
        return into;
    }

    /** The columns of a write, each with the value it is given. */
    private static EntityList<ColumnOperand> operands(LinkedHashMap<String, String> row) {
        EntityList<ColumnOperand> columns = new EntityList<ColumnOperand>();
        for (Map.Entry<String, String> e : row.entrySet())
            columns.add(new ColumnRef(null, e.getKey(), new Literal(e.getValue() == null ? ValueType.NULL : ValueType.STRING, e.getValue())));
        return columns;
    }

    /**
     * Runs a write op on the table with the row's values as inputs, signed in with the table's
     * definition and the form digest sent as X-RequestDigest; gives the rows it committed.
     */
    private List<RequestParams> write(String table, LinkedHashMap<String, String> row, SchemaConfigurer op) throws Exception {
        ClientContext ctx = new ClientContext(connection.settings);
        inputs(ctx, row);
        ctx.getParams().set("TableName", table);
        // QueryBuilder and the request digest both work on the params after the row values and
        // TableName are in place, and op.execute runs last with all of them set.
        QueryBuilder.execute(op, ctx, ctx.getParams());
        SharePointConnector.setRequestDigest(ctx, ctx.getParams());
        op.execute(ctx);
        // The committed rows are what the callers count: their size becomes the update count.
        return ctx.getRows();
    }

    /**
     * A plain Statement has no parameter values, so any ? in the SQL fails with No value given for
     * parameter 1.
     */
    public boolean execute(String sql) throws SQLException { return run(sql, new ArrayList<Object>()); }
    /**
     * The SQL runs in full before the check. executeQuery on an INSERT has already written the row
     * when it throws, and executeUpdate on a SELECT has already run the query.
     */
    public ResultSet executeQuery(String sql) throws SQLException { return asQuery(execute(sql)); }
    public int executeUpdate(String sql) throws SQLException { return asUpdate(execute(sql)); }

    /** The result set of a statement run by executeQuery; an error when it gave an update count. */
    ResultSet asQuery(boolean hasResult) throws SQLException {
        if (!hasResult)
            throw new SQLException("The statement gave no result set.");
        return resultSet;
    }

    /** The update count of a statement run by executeUpdate; an error when it gave a result set. */
    int asUpdate(boolean hasResult) throws SQLException {
        if (hasResult)
            throw new SQLException("The statement gave a result set, not an update count.");
        return updateCount;
    }

    /**
     * getResultSet is null after a write, getUpdateCount is -1 after a query, and getGeneratedKeys
     * is null unless the last run was an INSERT.
     */
    public ResultSet getResultSet() { return resultSet; }
    public int getUpdateCount() { return updateCount; }
    public ResultSet getGeneratedKeys() throws SQLException { return generatedKeys; }
    /**
     * Only marks the statement; result sets it made keep the result fields they took and can still
     * be read.
     */
    public void close() { closed = true; }

    /**
     * Batches, cancellation, timeouts, row limits, warnings and the other Statement options throw;
     * run() is the only path a statement's SQL takes.
     */
    public void addBatch(String sql) throws SQLException { throw unsupported(); }
    public void cancel() throws SQLException { throw unsupported(); }
    public void clearBatch() throws SQLException { throw unsupported(); }
    public void clearWarnings() throws SQLException { throw unsupported(); }
    public void closeOnCompletion() throws SQLException { throw unsupported(); }
    /**
     * The execute and executeUpdate forms that ask for generated keys throw; an INSERT run through
     * the plain forms still sets getGeneratedKeys.
     */
    public boolean execute(String sql, String[] columnNames) throws SQLException { throw unsupported(); }
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException { throw unsupported(); }
    public boolean execute(String sql, int[] columnIndexes) throws SQLException { throw unsupported(); }
    public int[] executeBatch() throws SQLException { throw unsupported(); }
    /**
     * getConnection throws even though the statement keeps its connection in a field.
     */
    public Connection getConnection() throws SQLException { throw unsupported(); }
    public int executeUpdate(String sql, String[] columnNames) throws SQLException { throw unsupported(); }
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException { throw unsupported(); }
    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException { throw unsupported(); }
    public int getFetchDirection() throws SQLException { throw unsupported(); }
    public int getFetchSize() throws SQLException { throw unsupported(); }
    public int getMaxFieldSize() throws SQLException { throw unsupported(); }
    public int getMaxRows() throws SQLException { throw unsupported(); }
    public boolean getMoreResults() throws SQLException { throw unsupported(); }
    public boolean getMoreResults(int current) throws SQLException { throw unsupported(); }
    public int getQueryTimeout() throws SQLException { throw unsupported(); }
    public int getResultSetConcurrency() throws SQLException { throw unsupported(); }
    public int getResultSetHoldability() throws SQLException { throw unsupported(); }
    public int getResultSetType() throws SQLException { throw unsupported(); }
    public SQLWarning getWarnings() throws SQLException { throw unsupported(); }
    public boolean isClosed() throws SQLException { throw unsupported(); }
    public boolean isCloseOnCompletion() throws SQLException { throw unsupported(); }
    public boolean isPoolable() throws SQLException { throw unsupported(); }
    public boolean isWrapperFor(Class<?> iface) throws SQLException { throw unsupported(); }
    public void setCursorName(String name) throws SQLException { throw unsupported(); }
    public void setEscapeProcessing(boolean enable) throws SQLException { throw unsupported(); }
    public void setFetchDirection(int direction) throws SQLException { throw unsupported(); }
    public void setFetchSize(int rows) throws SQLException { throw unsupported(); }
    public void setMaxFieldSize(int max) throws SQLException { throw unsupported(); }
    public void setMaxRows(int max) throws SQLException { throw unsupported(); }
    public void setPoolable(boolean poolable) throws SQLException { throw unsupported(); }
    public void setQueryTimeout(int seconds) throws SQLException { throw unsupported(); }
    public <T> T unwrap(Class<T> iface) throws SQLException { throw unsupported(); }
}
