/*
 * Checks the static helpers of ExpressionTreeUtil on small hand-built filter trees and join
 * chains. It also checks that LogicalExpression.combine folds literal operands. The private
 * factories build the smallest objects the helpers need and pass null for every constructor
 * argument a test does not use. Where a helper should hand back an existing node rather than a new
 * one, the tests compare by identity with assertSame.
 */
package ObneDor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * ExpressionTreeUtil, and LogicalExpression.combine with three-valued logic.
 */
class SqlTreeTest
{
    /**
     * Tasks under alias a and Projects under alias b, shared by all tests; the join key here is
     * always a.ProjectId = b.Id.
     */
    private static final TableRef A = new TableRef("Tasks", "a"), B = new TableRef("Projects", "b");

    /**
     * Casting null to Literal selects the constructor overload whose third parameter has that
     * type.
     */
    private static ColumnRef col(TableRef t, String name)
    {
        return new ColumnRef(t, name, (Literal) null);
    }

    /**
     * The String cast selects the base-table overload, which takes a table name and alias. The
     * derived-table form in joinRulesOnOrAndDerivedTables instead casts null to FilterExpression
     * and passes an EditableTask.
     */
    private static Assignment table(String name, String alias)
    {
        return new Assignment(name, (String) null, null, alias, null, null, null, null, null, null);
    }

    private static ComparisonExpression cmp(FilterExpression l, ComparisonOperator op, FilterExpression r)
    {
        return new ComparisonExpression(l, op, null, r, null);
    }

    private static Literal bool(Boolean b)
    {
        return new Literal(ValueType.BOOLEAN, b);
    }

    @Test
    void treeHelpers()
    {
        // key compares columns of two tables and cond compares a column with a number, so
        // splitConjuncts below must sort them into different lists.
        ComparisonExpression key = cmp(col(A, "ProjectId"), ComparisonOperator.EQUAL, col(B, "Id"));
        ComparisonExpression cond = cmp(col(A, "Work"), ComparisonOperator.GREATER, new Literal(ValueType.NUMBER, 5));
        // combineAnd treats null as no condition: two nulls give null, and one null gives the
        // other operand itself, not a wrapper around it.
        assertNull(ExpressionTreeUtil.combineAnd(null, null));
        assertSame(key, ExpressionTreeUtil.combineAnd(null, key));
        LogicalExpression and = (LogicalExpression) ExpressionTreeUtil.combineAnd(key, cond);
        assertSame(BoolOperator.And, and.getOperator());

        EntityList<ComparisonExpression> keys = new EntityList<ComparisonExpression>();
        EntityList<BooleanExpression> conditions = new EntityList<BooleanExpression>();
        // Of the two And operands, only the column-to-column equality lands in keys; the
        // comparison with the literal 5 lands in conditions.
        ExpressionTreeUtil.splitConjuncts(and, keys, conditions);
        assertEquals(1, keys.size());
        assertSame(key, keys.get(0));
        assertSame(cond, conditions.get(0));

        Assignment ta = table("Tasks", "a"), tb = table("Projects", "b"), tc = table("Resources", "c");
        EntityList<Assignment> chain = new EntityList<Assignment>();
        chain.add(tb);
        chain.add(ta);
        // The tree names both tables of the chain, b and a, so the check passes. Once Resources c,
        // which no comparison names, is added to the chain, the same tree fails.
        assertTrue(ExpressionTreeUtil.isChainSatisfied(and, chain));
        // The aliases are passed in upper case yet match the lower-case a and b of the columns, so
        // the alias match ignores case.
        assertTrue(ExpressionTreeUtil.matchesKeyPair(key, "A", "B"));
        assertFalse(ExpressionTreeUtil.matchesPair(key, ta, tc));
        chain.add(tc);
        assertFalse(ExpressionTreeUtil.isChainSatisfied(and, chain));
        // A lone comparison counts as restrictable and an And of two does not; the third test
        // shows that an Or does.
        assertTrue(ExpressionTreeUtil.isRestrictable(key));
        assertFalse(ExpressionTreeUtil.isRestrictable(and));

        // The two flags set left-outer and right-outer, in that order. appendClause returns a new
        // assignment and leaves ta without a join.
        Assignment joined = ExpressionTreeUtil.appendClause(ta, tb, B, true, false, key);
        assertNull(ta.getJoin());
        assertSame(tb, joined.getJoin().getTarget());
        assertTrue(joined.getJoin().isLeftOuter());
        assertFalse(joined.getJoin().isRightOuter());
        // Appending to a chain that already has a join nests the new clause under the previous
        // target, giving joined, then tb, then tc. The first clause keeps its left-outer flag.
        Assignment twice = ExpressionTreeUtil.appendClause(joined, tc, new TableRef("Resources", "c"), false, false, cond);
        JoinClause inner = twice.getJoin().getTarget().getJoin();
        assertSame(tc, inner.getTarget());
        assertTrue(twice.getJoin().isLeftOuter());

        JoinClause replacement = new JoinClause(B, tc, key, false, false);
        // The clause to replace is found by identity, and the result is another chain. twice still
        // holds inner, so asking it to replace replacement finds nothing and returns twice itself.
        Assignment replaced = ExpressionTreeUtil.replaceJoinCondition(twice, inner, replacement);
        assertSame(replacement, replaced.getJoin().getTarget().getJoin());
        assertSame(twice, ExpressionTreeUtil.replaceJoinCondition(twice, replacement, inner));

        final ColumnRef work = (ColumnRef) cond.getLeft();
        final ColumnRef cost = col(A, "Cost");
        // Swaps the Work column, matched by identity, for the Cost column and leaves every other
        // node alone.
        ExpressionRewriter swap = new ExpressionRewriter()
        {
            @Override
            public boolean matches(FilterExpression e, FilterExpression parent)
            {
                return e == work;
            }

            @Override
            public FilterExpression rewrite(FilterExpression e, FilterExpression parent)
            {
                return cost;
            }
        };
        // rewriteTree keeps untouched subtrees as the same instances: key survives as it is, and a
        // tree with no match comes back as the very object passed in.
        LogicalExpression rewritten = (LogicalExpression) ExpressionTreeUtil.rewriteTree(and, null, swap);
        assertSame(key, rewritten.getLeft());
        assertSame(cost, ((ComparisonExpression) rewritten.getRight()).getLeft());
        assertSame(key, ExpressionTreeUtil.rewriteTree(key, null, swap));
    }

    @Test
    void combineFoldsConstants() throws Exception
    {
        FilterExpression open = cmp(col(A, "Name"), ComparisonOperator.EQUAL, new Literal("x"));
        // A FALSE operand decides an And whatever the other side is, so combine folds the node to
        // FALSE and marks it filtered.
        LogicalExpression falseAnd = new LogicalExpression(bool(false), BoolOperator.And, open);
        falseAnd.combine(null);
        assertEquals(ValueLogic.FALSE, falseAnd.getConstantValue());
        assertTrue(falseAnd.isFiltered());

        // TRUE AND x reduces to x. Here x is an open comparison, so no constant is known and
        // getConstantValue stays null.
        LogicalExpression trueAnd = new LogicalExpression(open, BoolOperator.And, bool(true));
        trueAnd.combine(null);
        assertNull(trueAnd.getConstantValue());

        // TRUE AND (FALSE OR NULL): the inner Or is unknown, so the And is unknown too.
        LogicalExpression inner = new LogicalExpression(bool(false), BoolOperator.Or, new NullExpression());
        LogicalExpression outer = new LogicalExpression(bool(true), BoolOperator.And, inner);
        final StringBuilder order = new StringBuilder();
        // The callback sees children before their parent: inner is reported first, then outer.
        outer.combine(node -> order.append(node == inner ? "inner " : "outer"));
        assertEquals("inner outer", order.toString());
        assertEquals(ValueLogic.UNKNOWN, inner.getConstantValue());
        assertEquals(ValueLogic.UNKNOWN, outer.getConstantValue());

        // TRUE decides an Or even when the other operand is NULL. Unlike the FALSE And above, this
        // constant leaves isFiltered false.
        LogicalExpression nullOrTrue = new LogicalExpression(new NullExpression(), BoolOperator.Or, bool(true));
        nullOrTrue.combine(null);
        assertEquals(ValueLogic.TRUE, nullOrTrue.getConstantValue());
        assertFalse(nullOrTrue.isFiltered());
    }

    @Test
    void joinRulesOnOrAndDerivedTables()
    {
        ComparisonExpression key = cmp(col(A, "ProjectId"), ComparisonOperator.EQUAL, col(B, "Id"));
        ComparisonExpression other = cmp(col(A, "Id"), ComparisonOperator.EQUAL, col(B, "OwnerId"));
        LogicalExpression or = new LogicalExpression(key, BoolOperator.Or, other);
        // An Or empties the keys found so far and is itself in neither list.
        EntityList<ComparisonExpression> keys = new EntityList<ComparisonExpression>();
        EntityList<BooleanExpression> conditions = new EntityList<BooleanExpression>();
        // key is met first and would count as a key, but the Or that follows empties the list, so
        // both lists end up empty.
        ExpressionTreeUtil.splitConjuncts(new LogicalExpression(key, BoolOperator.And, or), keys, conditions);
        assertTrue(keys.isEmpty());
        assertTrue(conditions.isEmpty());
        // Unlike an And, an Or is restrictable, yet it still matches no table pair.
        assertTrue(ExpressionTreeUtil.isRestrictable(or));
        assertFalse(ExpressionTreeUtil.matchesPair(or, table("Tasks", "a"), table("Projects", "b")));

        // A derived side without a filter accepts the condition without its columns being looked at.
        EditableTask sub = new EditableTask("Sub", new EntityList<ColumnOperand>());
        Assignment derived = new Assignment("s", (FilterExpression) null, null, sub, null, null, null, 0, 0, null);
        // key names a and b, neither of which is either side of this pair, yet the pair matches
        // because the derived side has no filter.
        assertTrue(ExpressionTreeUtil.matchesPair(key, table("Resources", "r"), derived));
        sub.setFilter(other);
        // Once sub has a filter, the same key is refused for the same pair.
        assertFalse(ExpressionTreeUtil.matchesPair(key, table("Resources", "r"), derived));
    }
}
