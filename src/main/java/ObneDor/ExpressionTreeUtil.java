/*
 * Static helpers for query planning over filter-expression trees and chains of joined Assignment
 * nodes. rewriteTree and replaceJoinCondition rebuild only the nodes on a changed path and hand
 * back the original object when nothing changed, so callers can detect change by reference.
 * appendClause always rebuilds the path down to the innermost join. splitConjuncts breaks an And
 * tree into column-equality keys and other conditions. isChainSatisfied and matchesPair use
 * isRestrictable and matchesKeyPair to check that a join condition links each neighbouring pair of
 * tables.
 */
package ObneDor;

final class ExpressionTreeUtil
{
    // Combines two expressions with And.  If either is null, return
    // the other expression.
    public static FilterExpression combineAnd(FilterExpression exp1, FilterExpression exp2)
    {
        // When both are null this returns exp2, which is null.
        if (exp1 == null || exp2 == null)
        {
            if (exp1 != null)
                return exp1;
            else
                return exp2;
        }
        return new LogicalExpression(exp1, BoolOperator.And, exp2);
    }
    
    /**
     * Walks down the chain through each join's target until it reaches an Assignment with no join,
     * and attaches a new JoinClause there that joins right with joinTarget. Every Assignment on
     * the way is rebuilt around the deeper clause and keeps all its other fields.
     */
    public static Assignment appendClause(Assignment c, Assignment joinTarget, TableRef right, boolean leftOuterJoin, boolean rightOuterJoin, BooleanExpression joinCondition)
    {
        Assignment newC = c;
        if (c.getJoin() != null)
        {
            JoinClause leftClause = c.getJoin();
            Assignment newLeft = appendClause(leftClause.getTarget(), joinTarget, right, leftOuterJoin, rightOuterJoin, joinCondition);
            // The JoinClause constructor takes the right-outer flag before the left-outer flag,
            // which is the same order used at the innermost level.
            JoinClause newLeftClause = new JoinClause(leftClause.getTable(), newLeft, leftClause.getCondition(), leftClause.isRightOuter(), leftClause.isLeftOuter());

            newC = new Assignment(c.getName(), c.getSchema(), c.getCatalog(), c.getAlias(), newLeftClause, c.getFilter(), c.getColumns(), c.getOrderBy(), c.getGroupBy(), c.getHaving());
        }
        else
        {
            JoinClause jc = new JoinClause(right, joinTarget, joinCondition, rightOuterJoin, leftOuterJoin);
            newC = new Assignment(c.getName(), c.getSchema(), c.getCatalog(), c.getAlias(), jc, c.getFilter(), c.getColumns(), c.getOrderBy(), c.getGroupBy(), c.getHaving());
        }

        return newC;
    }

    // Find any matching join clause on c and replace it with the newJoinCondition.
    public static Assignment replaceJoinCondition(Assignment c, JoinClause join, JoinClause newJoinCondition)
    {
        // A null chain or a null target join leaves the input untouched.
        if (null == c)
            return c;
        if (null == join)
            return c;
        // The first match from the top wins, and the nodes below it are not searched.
        if (join.equals(c.getJoin()))
        {
            return new Assignment(c.getName(), c.getSchema(), c.getCatalog(), c.getAlias(), newJoinCondition, c.getFilter(), c.getColumns(), c.getOrderBy(), c.getGroupBy(), c.getHaving());
        }
        if (c.getJoin() != null) {
            JoinClause leftClause = c.getJoin();
            Assignment left = leftClause.getTarget();
            Assignment newLeft = replaceJoinCondition(left, join, newJoinCondition);
            // A reference comparison shows whether anything below changed; if nothing did, c
            // itself is returned and no copy is made.
            if (newLeft != left)
                return new Assignment(c.getName(), c.getSchema(), c.getCatalog(), c.getAlias(), new JoinClause(leftClause.getTable(), newLeft, leftClause.getCondition(), leftClause.isRightOuter(), leftClause.isLeftOuter()), 
                        c.getFilter(), c.getColumns(), c.getOrderBy(), c.getGroupBy(), c.getHaving());
        }
        return c;
    }

    /**
     * Visits the tree depth first. When the rewriter matches a node, its rewrite replaces the
     * whole subtree and the children are never visited. Otherwise the method recurses by node
     * kind, passing the current node as parent. Literals, column references, nulls and unknown
     * kinds come back unchanged.
     */
    public static FilterExpression rewriteTree(FilterExpression e, FilterExpression parent, ExpressionRewriter rewriter)
    {
        if (rewriter.matches(e, parent))
            return rewriter.rewrite(e, parent);

        if (e instanceof LogicalExpression)
        {
            LogicalExpression logicalExp = (LogicalExpression) e;
            FilterExpression left = logicalExp.getLeft();
            FilterExpression right = logicalExp.getRight();

            // Both sides are rewritten before they are compared, so a change on either side
            // produces a new LogicalExpression.
            FilterExpression rewriteLeft = rewriteTree(left, e, rewriter);
            FilterExpression rewriteRight = rewriteTree(right, e, rewriter);
            if (rewriteLeft == logicalExp.getLeft() && rewriteRight == logicalExp.getRight())
                return e;
            return new LogicalExpression(rewriteLeft, logicalExp.getOperator(), rewriteRight);
        }
        else if (e instanceof FunctionExpression)
        {
            FilterExpression child = ((FunctionExpression)e).getOperand();
            FilterExpression rewriteChild = rewriteTree(child, e, rewriter);
            if (rewriteChild != child)
                return new FunctionExpression(rewriteChild, ((FunctionExpression)e).getFunction(), ((FunctionExpression)e).getQualifier(), 
                        ((FunctionExpression)e).getModifier());
            else
                return e;
        }
        else if (e instanceof ParameterExpression)
        {
            // If we had a rewriter for a parameter expression we would have already returned rewriter.rewrite(e).
            if (rewriter.matches(e, parent))
                return rewriter.rewrite(e, parent);
            return e;
        }
        else if (e instanceof NotExpression)
        {
            NotExpression notExp = (NotExpression) e;
            FilterExpression child = notExp.getOperand();
            FilterExpression rewriteChild = rewriteTree(child, e, rewriter);
            if (rewriteChild != child)
                return new NotExpression(rewriteChild);
            else
                return e;
        }
        else if (e instanceof ComparisonExpression)
        {
            ComparisonExpression comp = (ComparisonExpression) e;

            FilterExpression left = rewriteTree(comp.getLeft(), e, rewriter);
            FilterExpression rewriteRight = rewriteTree(comp.getRight(), e, rewriter);
            if (left == comp.getLeft() && rewriteRight == comp.getRight())
                return e;
            return new ComparisonExpression(left, comp.getOperator(), comp.getQuantifier(), rewriteRight, comp.getEscape());
        }
        else if (e instanceof FunctionCallExpression)
        {
            FunctionCallExpression func = (FunctionCallExpression)e;
            boolean changed = false;
            EntityList<FilterExpression> list = new EntityList<FilterExpression>();
            // Each argument is rewritten with the call as its parent, and all results are
            // collected in order so the new call keeps the argument positions.
            for (FilterExpression child : func.getArguments())
            {
                FilterExpression rewriteChild = rewriteTree(child, func, rewriter);
                list.add(rewriteChild);
                if (rewriteChild != child)
                    changed = true;
            }
            if (changed)
                return new FunctionCallExpression(func.getName(), func.getDataType(), list, func.getQualifier(), func.getWindow());
            else
                return e;
        }
        else if (e instanceof CastExpression)
        {
            CastExpression cast = (CastExpression) e;
            FilterExpression child = cast.getOperand();
            // The operand must be an ArithmeticExpression, or this cast throws ClassCastException.
            // The operand itself is not offered to rewriter.matches; only its left and right
            // children go through rewriteTree.
            FilterExpression rewriteChild = rewriteArithmetic((ArithmeticExpression)child, e, rewriter);
            if (rewriteChild != child)
                return new CastExpression(cast.getDataType(), (ArithmeticExpression)rewriteChild);
            else
                return e;
        }
        else if (e instanceof ArithmeticExpression)
            return rewriteArithmetic((ArithmeticExpression)e, parent, rewriter);
        else if (e instanceof LiteralExpression || e instanceof ColumnRefExpression || e instanceof NullExpression)
            return e;
        else
            return e;
    }

    /**
     * Rewrites both children with arith as their parent and returns arith itself when neither
     * child changed.
     */
    private static FilterExpression rewriteArithmetic(ArithmeticExpression arith, FilterExpression parent, 
            ExpressionRewriter rewriter) 
    {
        FilterExpression left = arith.getLeft();
        FilterExpression right = arith.getRight();
        FilterExpression rewriteLeft = rewriteTree(left, arith, rewriter);
        FilterExpression rewriteRight = rewriteTree(right, arith, rewriter);
        if (rewriteLeft == left && rewriteRight == right)
            return arith;
        else
            return new ArithmeticExpression(arith.getOperator(), rewriteLeft, rewriteRight);
    }

    // The chain must contain a join condition between each pair of assignments.
    public static boolean isChainSatisfied(BooleanExpression keyCondition, EntityList<Assignment> tables)
    {
        // With zero or one table there are no pairs, so the chain counts as satisfied. For [A, B,
        // C] the pairs (A, B) and then (B, C) are checked, and checking stops at the first
        // failure.
        boolean satisfied = true;
        int i = 0;
        while (i + 1 < tables.size())
        {
            satisfied = matchesPair(keyCondition, tables.get(i), tables.get(i + 1));
            if (!satisfied)
                break;
            i++;
        }
        return satisfied;
    }

    // Return true if the join condition matches a pair of tables.
    public static boolean matchesPair(BooleanExpression keyCondition, Assignment outer, Assignment inner)
    {
        // Only And is searched: its left side is tried, then its right side, and each side is
        // tried only if isRestrictable accepts it. An Or, or any other kind of condition, gives
        // false.
        boolean matches = false;

        // For an And, look for a match on either side.
        if (keyCondition instanceof LogicalExpression)
        {
            LogicalExpression f = ((LogicalExpression)keyCondition);
            if (f.getOperator() == BoolOperator.And)
            {
                FilterExpression left = f.getLeft();
                FilterExpression right = f.getRight();
                if (left instanceof BooleanExpression && ExpressionTreeUtil.isRestrictable((BooleanExpression)left)) 
                    matches = matchesPair((BooleanExpression)left, outer, inner);
                if (!matches && right instanceof BooleanExpression && ExpressionTreeUtil.isRestrictable((BooleanExpression)right))
                    matches = matchesPair((BooleanExpression)right, outer, inner);
            }
        } else if (keyCondition instanceof ComparisonExpression && ExpressionTreeUtil.isRestrictable(keyCondition))
        {
            // When both sides are plain tables, their aliases must appear in the comparison. When
            // one side or neither side is a table, the match instead depends on the non-table
            // sides being unrestricted.
            if (JoinTypes.isTable(outer) && JoinTypes.isTable(inner))
            {
                matches = matchesKeyPair((ComparisonExpression) keyCondition, outer.getAlias(), inner.getAlias());
            } else
            {
                if (JoinTypes.isTable(outer))
                {
                    if (inner.isUnrestricted())
                        matches = true;
                }
                else if (JoinTypes.isTable(inner))
                {
                    if (outer.isUnrestricted())
                        matches = true;
                }
                else
                {
                    if (outer.isUnrestricted() && inner.isUnrestricted())
                        matches = true;
                }
            }
        }
        return matches;
    }

    public static boolean matchesKeyPair(ComparisonExpression keyCondition, String leftKey, String rightKey) 
    {
        boolean matches = false;

        // Both operands are cast to ColumnOperand, so the comparison must be column against
        // column. Aliases are matched without regard to case and in either order, so a.x = b.y
        // matches both (a, b) and (b, a).
        ColumnOperand left = ((ColumnOperand)keyCondition.getLeft());
        ColumnOperand right = ((ColumnOperand)keyCondition.getRight());
        if (left.getTable() != null && StringUtils.equalsIgnoreCase(leftKey, left.getTable().getAlias()) &&
                right.getTable() != null && StringUtils.equalsIgnoreCase(rightKey, right.getTable().getAlias()))
        {
            matches = true;
        } else if (left.getTable() != null && right.getTable() != null &&
                        StringUtils.equalsIgnoreCase(leftKey, right.getTable().getAlias()) &&
                        StringUtils.equalsIgnoreCase(rightKey, left.getTable().getAlias()))
        {
            matches = true;
        }
        return matches;
    }

    public static boolean isRestrictable(BooleanExpression expression)
    {
        // A comparison is restrictable only when both sides are ColumnRef. An Or is accepted
        // without looking at its sides, an And needs both sides to pass, and any other expression
        // passes.
        boolean ok = true;
        if (expression instanceof ComparisonExpression)
        {
            ComparisonExpression comp = (ComparisonExpression)expression;
            FilterExpression left = comp.getLeft();
            FilterExpression right = comp.getRight();
            if (!(left instanceof ColumnRef) || !(right instanceof ColumnRef))
                ok = false;
        }
        else if (expression instanceof LogicalExpression)
        {
            LogicalExpression logical = (LogicalExpression)expression;
            if (BoolOperator.Or == logical.getOperator())
                ok = true;
            else
            {
                // Operands of an And are cast to BooleanExpression, so non-boolean operands throw
                // ClassCastException here.
                ok = isRestrictable((BooleanExpression)logical.getLeft());
                if (ok)
                    ok = isRestrictable((BooleanExpression)logical.getRight());
            }
        }
        return ok;
    }

    /**
     * Flattens an And tree. For a.id = b.id AND a.x > 5, keys gets a.id = b.id and conditions gets
     * a.x > 5. Reaching an Or clears every key gathered so far, leaves conditions as they are, and
     * adds nothing for the Or itself. Input that is not a BooleanExpression, null included, is
     * ignored.
     */
    public static void splitConjuncts(FilterExpression e, EntityList<ComparisonExpression> keys, EntityList<BooleanExpression> conditions)
    {
        if (e instanceof LogicalExpression)
        {
            LogicalExpression f = ((LogicalExpression)e);
            if (f.getOperator() == BoolOperator.And)
            {
                splitConjuncts(f.getLeft(), keys, conditions);
                splitConjuncts(f.getRight(), keys, conditions);
            }
            else
            {
                // Or is not handled.
                keys.clear();
            }
        }
        else if (e instanceof ComparisonExpression)
        {
            ComparisonExpression f = ((ComparisonExpression)e);
            // A key must be an EQUAL comparison whose two sides are table-qualified ColumnRefs;
            // anything else becomes a condition.
            if (f.getOperator() == ComparisonOperator.EQUAL 
                    && f.getLeft() instanceof ColumnRef && ((ColumnRef)f.getLeft()).getTable() != null
                    && f.getRight() instanceof ColumnRef && ((ColumnRef)f.getRight()).getTable() != null) 
            {
                keys.add((ComparisonExpression)e);
            } else
            {
                conditions.add((ComparisonExpression)e);
            }
        }
        else if (e instanceof BooleanExpression)
        {
            conditions.add((BooleanExpression)e);
        }
    }

}
