/*
 * Works out the result type of the AVG aggregate from the type the parent evaluation gives. The
 * type is computed on the first call and then cached.
 */
package ObneDor;

import java.sql.Types;
import java.util.List;

final class AverageFunction extends AggregateFunction {
	private TypeInfo cachedResult;

	public AverageFunction(FunctionCallExpression pFunctionCall, List<ExpressionNode> pOperands) {
		super(pFunctionCall, "AVG", pOperands);
	}

	@Override
	public TypeInfo evaluate(EvaluationContext pContext)
		throws Exception {
		// The first call fixes the type for this instance. Later calls return it even when given a
		// different context, so later changes to the settings have no effect.
		if (cachedResult == null) {
			TypeInfo wOrigResult = super.evaluate(pContext);
			int wType = -1;
			// DECIMAL, DATE, TIME and TIMESTAMP keep the operand's result type. Every other type
			// becomes DOUBLE, with metrics from TypeMetrics.
			switch (wOrigResult.sqlType) {
				case Types.DECIMAL:
				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP:
					break;
				default:
					wType = Types.DOUBLE;
			}
			if (wType == -1) {
				cachedResult = wOrigResult;
			} else {
				// Only the type is given, with no size arguments. The three numbers that
				// TypeMetrics returns for DOUBLE under the current settings go straight into the
				// TypeInfo constructor.
				int[] wMtuResult = TypeMetrics.resolve(pContext.getSettings(), wType, null, null, null, false);
				cachedResult = new TypeInfo(wType, wMtuResult[0], wMtuResult[1], wMtuResult[2]);
			}
		}
		return cachedResult;
	}
}
