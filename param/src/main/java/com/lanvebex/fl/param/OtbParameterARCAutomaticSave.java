/*
 * Defines the ARC automatic save flag: its expression name and a default of true.
 */
package com.lanvebex.fl.param;

import matrix.db.Context;

public class OtbParameterARCAutomaticSave extends OtbParameterBoolean {

	private static final String PARAMETERIZATION_EXPRESSION = "OtbParameterARCAutomaticSave";

	@Override
	public String getExpressionName(Context context) throws Exception {
		return PARAMETERIZATION_EXPRESSION;
	}

	@Override
	public boolean getDefaultValue(Context context) throws Exception {
		return true;
	}

}
