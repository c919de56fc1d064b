package com.lanvebex.fl.modeler.data.plm;

/**
 * Definition of the representation instance of a physical layer model
 */
public class RepInstance extends AbstractInstance {
	
	/**
	 * Default constructor
	 */
	public RepInstance() {
		// Nothing specific here
		super();
	}
}
