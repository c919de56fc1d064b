package com.lanvebex.fl.modeler.data.plm;

/**
 * Definition of the exposition instance of a physical layer model
 */
public class ExpositionInstance extends AbstractInstance {

	/**
	 * Default constructor
	 */
	public ExpositionInstance() {
		// Nothing specific here
		super();
	}
}
