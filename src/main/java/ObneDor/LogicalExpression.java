/*
 * Represents an AND or OR node whose operator comes from a LogicalCondition, and folds it to a
 * constant when its operands allow. combine first lets the base class process the node, then sets
 * a constant when both sides are constant or when one constant side alone decides the result.
 * combineValues and foldValues share the same AND/OR evaluation. The optional JoinClause supplies
 * the predicate and the target name.
 */
package ObneDor;

/**
 * Logical AND/OR expression that folds constant operand values.
 */
public class LogicalExpression extends AbstractExpression implements ProjectEntity {
	private BoolOperator operator; 
	/**
	 * Taken from trimResults; when true, isFiltered reports true whatever the base class says.
	 */
	private boolean forcesTrue;
	private JoinClause predicate;
	
	public LogicalExpression(LogicalCondition expression, ProjectEntity selectNode, JoinClause parentClause, boolean trimResults) 
	{
		super("LOGICAL", selectNode, expression);
	
		operator = expression.getOperator();
	
		// May be null; then hasExpression defers to the base class and getTargetName returns null.
		predicate = parentClause;
		forcesTrue = trimResults;
	}

	public LogicalExpression(FilterExpression left, BoolOperator operator, FilterExpression right)
	{
		// Wraps the operands in a new LogicalCondition with no select node, no parent clause and
		// trimming off.
		this(new LogicalCondition(left, operator, right), null, null, false);
	}
	
    @Override
    public JoinClause getPredicate()
    {
    	return predicate;
    }
    
    public BoolOperator getOperator()
    {
        return operator;
    }
    
    @Override
    public void combine(ExprVisitor visitor) throws Exception 
    {
		super.combine(visitor);
		
		// Read after the base combine; when both sides are constant, e.g. TRUE Or FALSE, the node
		// takes the combined value.
		ValueNode firstValue = getLeft().getConstantValue();
		ValueNode secondValue = getRight().getConstantValue();
		if (firstValue != null || secondValue != null) 
		{
			if (firstValue != null && secondValue != null) 
			{
				setConstantValue(combineValues(firstValue, secondValue));
			} 
			else 
			{
				ValueNode nonNullValue = firstValue != null ? firstValue : secondValue;
				// One known side decides only when it is the absorbing value: x And FALSE folds to
				// FALSE and x Or TRUE to TRUE, while x And TRUE is left unfolded.
				if ((getOperator() == BoolOperator.And && nonNullValue.equals(ValueLogic.FALSE)) ||
					(getOperator() == BoolOperator.Or && nonNullValue.equals(ValueLogic.TRUE))) 
				{
					setConstantValue(nonNullValue);
				}
			}
		}
    }	

	@Override
	protected ValueNode combineValues(ValueNode firstValue, ValueNode secondValue) 
	{
		if (getOperator() == BoolOperator.And)
		{ 
			return ValueLogic.and(firstValue, secondValue);
		} 
		else if (getOperator() == BoolOperator.Or) 
		{
			return ValueLogic.or(firstValue, secondValue);
		}
		else
		{
			Preconditions.check(false, "Not expected logical operator " + operator);
			return ValueLogic.UNKNOWN;
		}
	}

	@Override
	protected ValueNode foldValues(ValueNode firstValue, ValueNode secondValue) 
	{
		return combineValues(firstValue, secondValue);
	}
    
	@Override
	public boolean isFiltered()
	{
		return super.isFiltered() || forcesTrue;
	}
	
	// Overrides
    @Override
    public boolean isLogical()
    {
        return true;
    }
        
	@Override
	public boolean hasExpression()
	{
		return predicate != null || super.hasExpression();
	}
	
    @Override
    public String getTargetName()
    {
    	return predicate == null ? null :
    		predicate.getTarget() == null ? null : 
    			predicate.getTarget().getName();   	
    }
        
	
}
