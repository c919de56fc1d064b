package com.lanvebex.fl.param.itf;

import matrix.db.Context;

public interface IFLParameterization {
	
	/**
	 * Gets the automatic save parameter for ARC.
	 *
	 * @return the automatic save parameter for ARC, as a JSON string.
	 */
	public String getAutomaticSave(Context context);
	
	

}
