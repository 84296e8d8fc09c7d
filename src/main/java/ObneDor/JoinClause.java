/*
 * Holds one parsed join as unchanging data: the joined table or assignment, the ON condition, the
 * join kind, and an alias with option bits. The first constructor derives the kind from two outer
 * flags and takes the alias from the table. The second takes the kind, alias and options directly
 * and leaves the table null. isRightOuter and isLeftOuter read the two flags back from the kind,
 * so FULL answers true to both.
 */
package ObneDor;

/**
 * A JOIN: the table joined, the assignment it leads to (its target, also called its
 * source), the ON condition and the kind of join.
 */
public class JoinClause
{
    private final TableRef table;
    private final Assignment target;
    private final BooleanExpression condition;
    private final JoinTypes joinType;
    private final String alias;
    private final int options;

    public JoinClause(TableRef table, Assignment target, BooleanExpression condition, boolean rightOuter, boolean leftOuter)
    {
        this.table = table;
        this.target = target;
        this.condition = condition;
        // Both flags true give FULL, only rightOuter gives RIGHT, only leftOuter gives LEFT, and
        // neither gives INNER.
        this.joinType = rightOuter ? (leftOuter ? JoinTypes.FULL : JoinTypes.RIGHT) : (leftOuter ? JoinTypes.LEFT : JoinTypes.INNER);
        // A null table gives a null alias instead of failing.
        this.alias = table == null ? null : table.getAlias();
        this.options = 0;
    }

    public JoinClause(JoinTypes joinType, Assignment source, BooleanExpression condition, String alias, int options)
    {
        this.table = null;
        this.target = source;
        this.condition = condition;
        this.joinType = joinType;
        this.alias = alias;
        this.options = options;
    }

    public TableRef getTable()
    {
        return table;
    }

    public Assignment getTarget()
    {
        return target;
    }

    /**
     * Returns the same field as getTarget, so the two getters are interchangeable.
     */
    public Assignment getSource()
    {
        return target;
    }

    public BooleanExpression getCondition()
    {
        return condition;
    }

    public JoinTypes getJoinType()
    {
        return joinType;
    }

    public boolean isRightOuter()
    {
        return joinType == JoinTypes.RIGHT || joinType == JoinTypes.FULL;
    }

    public boolean isLeftOuter()
    {
        return joinType == JoinTypes.LEFT || joinType == JoinTypes.FULL;
    }

    public String getAlias()
    {
        return alias;
    }

    public int getOptions()
    {
        return options;
    }
}
