/*
 * Checks two rewriting passes. OperationExpressionChecker walks a ParsedDocument's nodes and moves
 * NEGATE outward past MIN, MAX and SUM, turning MIN into MAX and MAX into MIN.
 * QueryRewriter.rewriteSelect returns a new Assignment only when a column changed. ParamRewriter
 * turns column literals into named parameters numbered after those already in the ParameterList.
 * It types each parameter from the literal or from the connection's column types, and strips
 * quoting from assignment column names. call() and text() build and print expression trees so that
 * their shapes can be compared as strings.
 */
package ObneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * QueryRewriter run by OperationExpressionChecker, and ParamRewriter.
 */
class SqlRewriteTest
{
    private static final TableRef TASKS = new TableRef("Tasks", null);

    private static FunctionCallExpression call(String name, FilterExpression... args)
    {
        EntityList<FilterExpression> list = new EntityList<FilterExpression>();
        list.addAll(Arrays.asList(args));
        // Every call built here has the fixed result type DOUBLE.
        return new FunctionCallExpression(name, java.sql.Types.DOUBLE, list);
    }

    private static String text(FilterExpression e)
    {
        if (e instanceof FunctionCallExpression)
        {
            StringBuilder sb = new StringBuilder(((FunctionCallExpression) e).getName()).append('(');
            for (FilterExpression a : ((FunctionCallExpression) e).getArguments())
                sb.append(sb.charAt(sb.length() - 1) == '(' ? "" : ",").append(text(a));
            return sb.append(')').toString();
        }
        // Arithmetic prints in parentheses; any other expression must be a ColumnOperand and
        // prints its name.
        return e instanceof ArithmeticExpression ? "(" + text(((ArithmeticExpression) e).getLeft()) + ((ArithmeticExpression) e).getOperator()
                + text(((ArithmeticExpression) e).getRight()) + ")" : ((ColumnOperand) e).getName();
    }

    @Test
    void checkerMovesNegationOutward()
    {
        ColumnRef work = new ColumnRef(TASKS, "Work", (Literal) null);
        OperandNode min = new OperandNode(call("MIN", call("NEGATE", work)));
        OperandNode max = new OperandNode(call("MAX", call("NEGATE", work)));
        OperandNode abs = new OperandNode(call("ABS", call("NEGATE", work)));
        OperandNode nested = new OperandNode(call("SUM", call("ABS", call("NEGATE", work))));
        OperandNode sum = new OperandNode(call("SUM", call("NEGATE", work)));
        // NEGATE without an argument makes the rewrite throw IndexOutOfBoundsException. The
        // exception goes into errors and check() returns false, while the other nodes are still
        // rewritten.
        OperandNode broken = new OperandNode(call("MIN", call("NEGATE")));
        List<Exception> errors = new ArrayList<Exception>();
        // A SyntaxNode that is not an OperandNode is passed over without an error.
        List<SyntaxNode> nodes = Arrays.asList(min, max, abs, nested, sum, broken, new SyntaxNode() { });
        assertFalse(new OperationExpressionChecker(new ParsedDocument(nodes), errors).check());
        // min(-x) = -max(x): for x in {1, 3}, min(-1, -3) = -3 = -max(1, 3).
        assertEquals("NEGATE(MAX(Work))", text(min.getOperand()));
        assertEquals("NEGATE(MIN(Work))", text(max.getOperand()));
        // NEGATE is not moved out of ABS: for x = 2, |-2| = 2 while -|2| = -2.
        assertEquals("ABS(NEGATE(Work))", text(abs.getOperand())); // |-x| is not -|x|
        // Because ABS blocks the move, the NEGATE under SUM(ABS(...)) stays where it is.
        assertEquals("SUM(ABS(NEGATE(Work)))", text(nested.getOperand()));
        // sum(-x) = -sum(x), so SUM simply trades places with NEGATE.
        assertEquals("NEGATE(SUM(Work))", text(sum.getOperand()));
        assertEquals(1, errors.size());
        assertTrue(errors.get(0) instanceof IndexOutOfBoundsException);
    }

    @Test
    void selectRewriteRebuildsOnlyOnChange() throws Exception
    {
        ColumnRef work = new ColumnRef(TASKS, "Work", (Literal) null);
        ArithmeticExpression sum = new ArithmeticExpression("+", work, new ColumnRef(TASKS, "Overtime", (Literal) null));
        ColumnRef total = new ColumnRef("Total", call("SUM", sum));
        EntityList<ColumnOperand> columns = new EntityList<ColumnOperand>();
        columns.add(call("MIN", call("NEGATE", work)));
        columns.add(total);
        PageRange page = new PageRange("Tasks", columns);
        Assignment select = new Assignment("Tasks", (FilterExpression) null, null, null, null, null, page, 0, 0, null);
        QueryRewriter rewriter = new QueryRewriter();
        Assignment rewritten = rewriter.rewriteSelect(select);
        // Something changed, so a new Assignment comes back; it shares the same PageRange, whose
        // column list was edited in place.
        assertNotSame(select, rewritten);
        assertSame(page, rewritten.getPageRange());
        assertEquals("NEGATE(MAX(Work))", text(page.getColumns().get(0)));
        // An aggregate over arithmetic is rebuilt whole: same shape, no node shared with the original.
        ColumnRef copy = (ColumnRef) page.getColumns().get(1);
        assertEquals("SUM((Work+Overtime))", text(copy.getExpression()));
        assertNotSame(total.getExpression(), copy.getExpression());
        // The copy is deep: neither the SUM node nor its arithmetic argument is shared with the
        // original.
        assertNotSame(sum, ((FunctionCallExpression) copy.getExpression()).getArguments().get(0));

        Assignment plain = new Assignment("Tasks", (String) null, null, "t", null, null, null, null, null, null);
        // Nothing to rewrite, so the same Assignment is returned.
        assertSame(plain, rewriter.rewriteSelect(plain));
    }

    private static ColumnRef value(String column, ValueType type, Object v)
    {
        return new ColumnRef(TASKS, column, new Literal(type, v));
    }

    @Test
    void literalsBecomeParameters() throws Exception
    {
        ConnectionInfo connection = new ConnectionInfo();
        // Start is registered as TIMESTAMP for table Tasks, so a string literal for Start becomes
        // a timestamp parameter.
        connection.getColumnTypes(null, null, "Tasks").put("Start", java.sql.Types.TIMESTAMP);
        ParameterList params = new ParameterList();
        // param0 is already taken, so new parameters start at param1.
        params.add(new Parameter("param0", "taken"));
        // A literal nested inside a function call is left alone, and the computed column stays the
        // same object.
        ColumnRef computed = new ColumnRef("Size", call("ABS", value("Work", ValueType.NULL, null)));
        EntityList<ColumnOperand> columns = new EntityList<ColumnOperand>();
        columns.add(new ColumnRef(TASKS, "Name", "N", new Literal("Build")));
        columns.add(value("Done", ValueType.BOOLEAN, true));
        columns.add(value("Work", ValueType.NUMBER, 2.5));
        columns.add(value("Start", ValueType.STRING, "2024-01-02"));
        columns.add(value("Note", ValueType.NULL, null));
        columns.add(computed);
        PageRange page = new PageRange("[Tasks]", columns);
        ParamRewriter rewriter = new ParamRewriter(connection, params);
        assertTrue(rewriter.rewrite(new QueryRequest(page)));

        // One parameter already existed and four were added; the NULL literal for Note gets no
        // parameter.
        assertEquals(5, params.size());
        // A string gives VARCHAR, a boolean BOOLEAN and a number DOUBLE, while a string for the
        // TIMESTAMP column Start gives TIMESTAMP.
        int[] types = { java.sql.Types.VARCHAR, java.sql.Types.BOOLEAN, java.sql.Types.DOUBLE, java.sql.Types.TIMESTAMP };
        for (int i = 0; i < 4; i++)
        {
            assertEquals("param" + (i + 1), params.get(i + 1).getName());
            assertEquals(types[i], params.get(i + 1).getSqlType());
            // Each literal's value becomes "@" plus the parameter name, and the column keeps its
            // table.
            assertEquals("@param" + (i + 1), columns.get(i).getValue().getValue());
            assertSame(TASKS, columns.get(i).getTable());
        }
        assertEquals("N", columns.get(0).getAlias());
        assertEquals("Build", params.get(1).getValue());
        assertEquals(Boolean.TRUE, params.get(2).getValue());
        assertEquals(2.5, params.get(3).getValue());
        // The string for the timestamp column is stored as a DateTime.
        assertEquals(2024, ((DateTime) params.get(4).getValue()).getYear());
        assertEquals(ValueType.NULL, columns.get(4).getValue().getType());
        assertSame(computed, columns.get(5));
        // An operand node's column is typed by its own table, not a former page's.
        rewriter.rewrite(new QueryRequest(new OperandNode(new ColumnRef(new TableRef("Other", null), "Start", new Literal("x")))));
        // A new rewriter over the same list continues at param6, and Start in Tasks is typed
        // TIMESTAMP again.
        new ParamRewriter(connection, params).rewrite(new QueryRequest(new OperandNode(value("Start", ValueType.STRING, "2024-01-02"))));
        assertEquals(java.sql.Types.VARCHAR, params.get(5).getSqlType());
        assertEquals(java.sql.Types.TIMESTAMP, params.get(6).getSqlType());
    }

    @Test
    void quotedSetColumnsAreNormalized() throws Exception
    {
        Literal one = new Literal(ValueType.NUMBER, 1);
        // Brackets and double quotes are removed from both column and alias, while a plain alias
        // such as W is kept.
        Assignment same = new Assignment("Tasks", "t", "[Name]", "[Name]", one, ComparisonOperator.EQUAL, 0, 0);
        Assignment own = new Assignment("Tasks", "t", "\"Work\"", "W", one, ComparisonOperator.EQUAL, 1, 0);
        Assignment plain = new Assignment("Tasks", "t", "Cost", null, one, ComparisonOperator.EQUAL, 2, 0);
        EditableTask task = new EditableTask("Tasks", new EntityList<ColumnOperand>());
        task.setAssignments(new EntityList<Assignment>());
        task.getAssignments().addAll(Arrays.asList(same, own, plain));
        new ParamRewriter(new ConnectionInfo(), new ParameterList()).rewrite(new QueryRequest(task));
        Assignment a = task.getAssignments().get(0), b = task.getAssignments().get(1);
        assertEquals("Name", a.getColumn());
        assertEquals("Name", a.getColumnAlias());
        assertEquals("Work", b.getColumn());
        assertEquals("W", b.getColumnAlias());
        assertEquals(1, b.getIndex());
        assertSame(one, b.getValue());
        // An unquoted assignment is left as the same object; the quoted one keeps its index and
        // value.
        assertSame(plain, task.getAssignments().get(2));
    }
}
