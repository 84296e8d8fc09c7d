package ObneDor;

/**
 * 
 * Provides access to a join clause.
 * @see     JoinClause
 */
public interface ExpressionHolder extends Holder
{
	/**
	 * Gets the join clause.
	 * @return  The join clause.
	 */
	public JoinClause getExpression();
}
