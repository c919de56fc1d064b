/*
 * Base for boolean parameters stored as a named database expression. Subclasses supply the name
 * and default. Deployment writes the expression, and getValue reads it back through
 * MqlUtilExpression.
 */
package com.lanvebex.fl.param;

import com.lanvebex.fl.param.util.MqlUtilExpression;
import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameter;
import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameterArgs;

import matrix.db.Context;
import matrix.util.MatrixException;

public abstract class OtbParameterBoolean implements IOtbParameter {

	private static final String CONSTANT_KEY_ARGUMENT = "Argument";

	@Override
	public final int initParameter(Context context, IOtbParameterArgs args) throws MatrixException {
		return 0;
	}

	/**
	 * Deploy an expression value on DB.<br>
	 * Return an integer
	 * <ul>
	 * <li><code>0</code> = No error</li>
	 * <li><code>-1</code> = Error</li>
	 * </ul>
	 */
	@Override
	public final int deployParameter(Context context, IOtbParameterArgs args) throws MatrixException {
		// The checked state of the "Argument" option becomes the stored text "true" or "false".
		boolean isArgumentChecked = args.isChecked(CONSTANT_KEY_ARGUMENT);		
		try {
			String expressionName = getExpressionName(context);
			// Updates an existing expression in place, otherwise creates it. Any exception from
			// either path turns into -1.
			if (MqlUtilExpression.isExpressionExist(context, expressionName)) {
				MqlUtilExpression.updateExpressionValue(context, expressionName, Boolean.toString(isArgumentChecked));
			} else {
				MqlUtilExpression.createExpression(context, expressionName, Boolean.toString(isArgumentChecked));
			}
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}
	
	/**
	 * Falls back to getDefaultValue when the expression is absent or its value is empty.
	 */
	public boolean getValue(Context context) throws Exception {
		return MqlUtilExpression.getExpressionValue(context, getExpressionName(context), getDefaultValue(context));
	}
	public abstract String getExpressionName(Context context) throws Exception;
	public abstract boolean getDefaultValue(Context context) throws Exception ;
}
