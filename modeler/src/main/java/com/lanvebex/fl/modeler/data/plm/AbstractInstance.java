package com.lanvebex.fl.modeler.data.plm;

import com.lanvebex.fl.modeler.data.er.Relationship;

/**
 * Basic abstract instance definition for the physical layer model
 */
public abstract class AbstractInstance extends Relationship {
}
