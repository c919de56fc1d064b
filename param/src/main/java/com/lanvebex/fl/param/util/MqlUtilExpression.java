/*
 * Static helpers that run MQL commands to list, read, create, update and delete named expressions.
 * In every command here, the expression name and value are passed as parameters for the $1 and $2
 * placeholders rather than joined into the command text.
 */
package com.lanvebex.fl.param.util;

import com.matrixone.apps.domain.util.MqlUtil;

import matrix.db.Context;

public class MqlUtilExpression {
	
	
	/**
	 * Returns null when the expression does not exist, and prints the outcome to standard output
	 * in both cases.
	 */
	public static String getExpressionValue(Context context, String expressionName) throws Exception {
		if (isExpressionExist(context, expressionName)) {
			String value = runMql(context, "print expression $1 select $2 dump", true,  new String[] { expressionName, "value"});
			System.out.println("FLOtbParam | "+expressionName+" exists and the value is : "+ value);
			return value;
		}
		System.out.println("FLOtbParam | "+expressionName+" | Expression doesn't exists. default value will be set and used.");
		return null;
	}
	
	public static boolean getExpressionValue(Context context, String expressionName, boolean defaultValue) throws Exception {
		String value = getExpressionValue(context, expressionName);
		// An absent or empty value uses the default. Any other value is true only if it equals
		// "true" ignoring case, so "yes" gives false.
		return "true".equalsIgnoreCase( isNullOrEmpty(value) ? Boolean.valueOf(defaultValue).toString() : value );
	}

	public static void updateExpressionValue(Context context, String expressionName, String newValue) throws Exception {
		runMql(context, "modify expression $1 value $2", true, new String[] {expressionName, newValue});
	}
	
	public static boolean isExpressionExist(Context context, String expressionName) throws Exception {
		// An expression counts as existing when the list command prints anything for that name.
		return ! isNullOrEmpty(runMql(context, "list expression $1",true, new String[] {expressionName}));
	}

	public static void createExpression(Context context, String expressionName, String value) throws Exception {
		runMql( context, "add expression $1 value $2", true, new String[] {expressionName, value});
	}

	public static void deleteExpression(Context context, String expressionName) throws Exception {
		if (isExpressionExist(context, expressionName)) {
			MqlUtilExpression.runMql( context, "delete expression $1", true, new String[] { expressionName });
		}
	}

	/**
	 * This overload passes throwEx as false, unlike the expression helpers above, which pass true.
	 */
	public static String runMql(Context context, String mql, String... params) throws Exception {
		return runMql(context, mql, false, params);
	}

	public static String runMql(Context context, String mql, boolean throwEx, String... params) throws Exception {
		return MqlUtil.mqlCommand(context, mql, throwEx, params);
	}

	public static boolean isNullOrEmpty(String str) {
		// The literal text "null" in any case also counts as empty.
		return null == str || "".equals(str) || "null".equalsIgnoreCase(str);
	}


	
}
