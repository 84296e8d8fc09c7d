/*
 * Rewrites query trees by walking selects, joins and filter operands. containsAggregate and
 * containsAggregateExpr search an expression for casts or arithmetic, descending through function
 * arguments and through comparison and logical operands. Operands found this way, and arithmetic
 * expressions, are rebuilt through ExpressionBuilder. rewriteSelect recurses into the page range,
 * the following select and the join source, and creates a new Assignment only when some part
 * changed. rewriteFilter also moves a negation out of MIN, MAX, SUM and AVG.
 */
package ObneDor;

class QueryRewriter extends ExpressionRewriter
{
	/**
	 * Returns true for a cast or arithmetic node, for a function with such a node in any argument
	 * at any depth, or for a boolean expression that contains one. Any other expression type gives
	 * false.
	 */
	private static boolean containsAggregate(FilterExpression expr)
	{
		boolean hasAggregate = false;

		if (expr instanceof CastExpression)
		{
			hasAggregate = true;
		}
		else if (expr instanceof ArithmeticExpression)
		{
			hasAggregate = true;
		}
		else if (expr instanceof FunctionCallExpression)
		{
			// Null arguments are skipped, and the first argument that returns true ends the
			// search.
			for (FilterExpression child : ((FunctionCallExpression)expr).getArguments())
			{
				if (child == null)
				{
					continue;
				}
				hasAggregate = containsAggregate(child);
				if (hasAggregate)
				{
					break;
				}
			}
		}
		else if (expr instanceof BooleanExpression)
		{
			hasAggregate = containsAggregateExpr((BooleanExpression)expr);
		}
		return hasAggregate;
	}

	private static boolean containsAggregateExpr(BooleanExpression expr)
	{
		boolean hasAggregate = false;

		// For a comparison, either side may contain the node. Boolean types other than comparison
		// and logical give false.
		if (expr instanceof ComparisonExpression)
		{
			ComparisonExpression comparisonExpression = (ComparisonExpression)expr;

			FilterExpression left = comparisonExpression.getLeft();
			FilterExpression right = comparisonExpression.getRight();

			if (containsAggregate(left) || containsAggregate(right))
			{
				hasAggregate = true;
			}
		}
		else if (expr instanceof LogicalExpression)
		{
			LogicalExpression logicalExpression = (LogicalExpression)expr;

			// Each side of a logical expression is checked only if it is boolean or a function
			// call, so plain operands count as false. The checks stop at the first true.
			if (logicalExpression.getLeft() instanceof BooleanExpression)
			{
				hasAggregate = containsAggregateExpr((BooleanExpression)logicalExpression.getLeft());
			}

			if (!hasAggregate && (logicalExpression.getLeft() instanceof FunctionCallExpression))
			{
				hasAggregate = containsAggregate(logicalExpression.getLeft());
			}

			if (!hasAggregate && (logicalExpression.getRight() instanceof BooleanExpression))
			{
				hasAggregate = containsAggregateExpr((BooleanExpression)logicalExpression.getRight());
			}

			if (!hasAggregate && (logicalExpression.getRight() instanceof FunctionCallExpression))
			{
				hasAggregate = containsAggregate(logicalExpression.getRight());
			}
		}

		return hasAggregate;
	}

	@Override
	protected Assignment rewriteSelect(Assignment assignment) throws Exception
	{
		PageRange page = assignment.getPageRange();
		Assignment subSelect = assignment.getNext();
		JoinClause join = assignment.getJoin();
		boolean modified = false;

		if (page != null)
		{
			QueryRewriter rewriter = new QueryRewriter();
			// A fresh rewriter handles the page range, and only its returned flag is used; the
			// same page object goes into any new Assignment.
			modified = rewriter.rewriteRequest(new QueryRequest(page));
		}

		if (subSelect != null)
		{
			Assignment newSelect = rewriteSelect(subSelect);
			if (newSelect != subSelect)
			{
				modified = true;
				subSelect = newSelect;
			}
		}

		if (join != null)
		{
			Assignment joinSource = rewriteSelect(join.getSource());
			BooleanExpression condition = rewriteCondition(join.getCondition());
			// Changes are detected by reference: the join is rebuilt only when rewriting returned
			// a different object for its source or its condition.
			if ((joinSource != join.getSource()) || (condition != join.getCondition()))
			{
				modified = true;
				join = new JoinClause(join.getJoinType(), joinSource, condition, join.getAlias(), join.getOptions());
			}
		}

		// Unchanged input returns the same instance, which lets callers detect changes by
		// reference, as done above for subSelect.
		if (modified)
		{
			assignment = new Assignment(assignment.getTarget(), assignment.getValue(), assignment.getColumn(), assignment.getSource(), join, subSelect, page, assignment.getFlags(), assignment.getCount(), assignment.getTail());
		}

		return assignment;
	}

	@Override
	protected ColumnOperand rewriteFilter(ColumnOperand operand) throws Exception
	{
		// An operand that itself contains a cast or arithmetic node is replaced entirely by the
		// built expression, cast back to ColumnOperand.
		if (containsAggregate(operand))
		{
			ExpressionBuilder builder = new ExpressionBuilder();
			builder.setExpression(operand);
            return (ColumnOperand) builder.build();
                       
		}
		// When only the wrapped expression contains one, it is rebuilt and wrapped in a new
		// ColumnRef that keeps the alias.
		if ((operand.getExpression() != null) && containsAggregate(operand.getExpression()))
		{
			ExpressionBuilder builder = new ExpressionBuilder();
			builder.setExpression(operand.getExpression());
			operand = new ColumnRef(operand.getAlias(), builder.build());
		}
		else
		{
			// Functions with more or fewer than one argument, or whose argument is not a function
			// call, return unchanged without the base rewrite.
			if (ExpressionUtils.isFunction(operand))
			{
				FunctionCallExpression functionCallExpression = (FunctionCallExpression)operand;
				// Moves an inner negation outward: MIN(NEGATE(x)) becomes NEGATE(MAX(x)),
				// MAX(NEGATE(x)) becomes NEGATE(MIN(x)), and SUM or AVG of NEGATE(x) becomes
				// NEGATE(SUM(x)) or NEGATE(AVG(x)). This follows from min(-x) = -max(x). Any other
				// F(NEGATE(x)) goes to the base rewrite. The existing argument lists are modified
				// in place.
				if (1 == functionCallExpression.getArguments().size())
				{
					if ((functionCallExpression.getArguments().get(0) instanceof FunctionCallExpression))
					{
						FunctionCallExpression innerFunCallExpression = (FunctionCallExpression)functionCallExpression.getArguments().get(0);
						if (StringUtils.isEqual("NEGATE", innerFunCallExpression.getName()))
						{
							FilterExpression lastEx = innerFunCallExpression.getArguments().get(0);
							if (StringUtils.isEqual("MIN", functionCallExpression.getName()))
							{
								functionCallExpression = new FunctionCallExpression("MAX", functionCallExpression.getType(), functionCallExpression.getArguments());
								functionCallExpression.getArguments().set(0, lastEx);
							}
							else if (StringUtils.isEqual("MAX", functionCallExpression.getName()))
							{
								functionCallExpression = new FunctionCallExpression("MIN", functionCallExpression.getType(), functionCallExpression.getArguments());
								functionCallExpression.getArguments().set(0, lastEx);
							}
							else if (StringUtils.isEqual("SUM", functionCallExpression.getName()) || StringUtils.isEqual("AVG", functionCallExpression.getName()))
							{
								functionCallExpression.getArguments().set(0, lastEx);
							}
							else
							{
								return super.rewriteFilter(operand);
							}
							// The outer function, now taking x, replaces x inside NEGATE's
							// argument list, and a new NEGATE node wraps it. For example,
							// MIN(NEGATE(c)) becomes NEGATE(MAX(c)).
							innerFunCallExpression.getArguments().set(0, functionCallExpression);
							operand = new FunctionCallExpression("NEGATE", functionCallExpression.getType(), innerFunCallExpression.getArguments());
						}
						else
						{
							operand = super.rewriteFilter(operand);
						}
					}
				}
			}
		}
		return operand;
	}

	@Override
	protected FilterExpression rewriteExpression(FilterExpression expr) throws Exception
	{
		// Arithmetic expressions are rebuilt through ExpressionBuilder instead of going to the
		// base rewrite.
		if (expr instanceof ArithmeticExpression)
		{
			ExpressionBuilder builder = new ExpressionBuilder();
			builder.setExpression(expr);
			return builder.build();
		}
		else
		{
			return super.rewriteExpression(expr);
		}
	}
}
