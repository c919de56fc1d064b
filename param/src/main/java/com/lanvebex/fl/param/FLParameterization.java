/*
 * Reads a boolean parameter kept as a database expression and returns it as a small JSON string.
 * getAutomaticSave calls getOtbParameterARCAutomaticSave, which hands the parameter class to the
 * generic reader. The reader caches each value in the Context custom data under the class name.
 * Whether the cache is used depends on the environment variable ADL_ODT_IN.
 */
package com.lanvebex.fl.param;

import com.lanvebex.fl.modeler.FLBase;
import com.lanvebex.fl.modeler.FLModelerException;
import com.lanvebex.fl.param.itf.IFLParameterization;
import com.lanvebex.fl.param.util.MqlUtilExpression;

import jakarta.json.Json;
import jakarta.json.JsonObjectBuilder;

import matrix.db.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FLParameterization extends FLBase implements IFLParameterization {

	protected FLParameterization() throws FLModelerException 
	{	
		super();
	}
	
	
	private Logger logger = LoggerFactory.getLogger(FLParameterization.class);

	/**
	 * Factory for callers, since the constructor is protected.
	 */
	public static IFLParameterization getFLParameterization() throws FLModelerException {
		return new FLParameterization();
	}

	/**
	 * Always yields a JSON object with "AutomaticSave". If reading fails, the flag keeps its
	 * initial true and an "error" entry is added, for example
	 * {"error":"...","AutomaticSave":true}.
	 */
	@Override
	public String getAutomaticSave(Context context) {
		JsonObjectBuilder jsonObjectBuilder = Json.createObjectBuilder();
		boolean isAutomaticSave = true;
		
		try {
			isAutomaticSave = this.getOtbParameterARCAutomaticSave(context);

			logger.debug( "ARC Automatic Save parameter value : " + isAutomaticSave );
		} catch (Exception e) {
			e.printStackTrace();
			jsonObjectBuilder.add("error", e.getMessage());
		}
		
		jsonObjectBuilder.add("AutomaticSave", isAutomaticSave);
		return jsonObjectBuilder.build().toString();
	}

	public boolean getOtbParameterARCAutomaticSave(Context context) throws Exception {
		return getOtbParameterBooleanValue(context, OtbParameterARCAutomaticSave.class);
	}

	// The value is cached in the context custom data under the parameter class name.
	private <T extends OtbParameterBoolean> boolean getOtbParameterBooleanValue (Context context, Class<T> clazz) throws Exception{
		String custumDataKey = clazz.getName();
		String custumData = context.getCustomData(custumDataKey);
		// The cached "true" is trusted only while ADL_ODT_IN is set.
		if ("true".equalsIgnoreCase(custumData) && !MqlUtilExpression.isNullOrEmpty(System.getenv("ADL_ODT_IN"))) {
			return true;
		}
		// The expression is queried again when there is no cached value or ADL_ODT_IN is unset.
		// Otherwise (a cached non-true value with the variable set) the class default is returned
		// without a query.
		boolean readFromExpression =  MqlUtilExpression.isNullOrEmpty(custumData) || MqlUtilExpression.isNullOrEmpty(System.getenv("ADL_ODT_IN"));
		T otb = clazz.newInstance();
		boolean value = otb.getDefaultValue(context);
		if (readFromExpression) {
			value = otb.getValue(context);
			// Stores "true" or "false" for later calls on the same Context.
			context.setCustomData(custumDataKey, Boolean.toString(value));
		}
		return  value;
	}

}
