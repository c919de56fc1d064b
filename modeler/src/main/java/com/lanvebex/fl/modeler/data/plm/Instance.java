package com.lanvebex.fl.modeler.data.plm;

/**
 * Definition of the instance of a physical layer model
 */
public class Instance extends AbstractInstance {
}
