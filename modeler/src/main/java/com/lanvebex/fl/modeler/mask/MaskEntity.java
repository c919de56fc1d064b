/*
 * Named entity with an inheritance flag and masks keyed by mask type; only the two-argument
 * constructor creates the map.
 */
package com.lanvebex.fl.modeler.mask;

import java.util.HashMap;
import java.util.Map;

public class MaskEntity {
	public String name;
	public boolean inherits;
	public Map<Mask.MaskType, Mask> masks;

	public MaskEntity(String name, boolean inherits) {
		this.name =	name;
		this.inherits = inherits;
		this.masks = new HashMap<>();
	}

	public MaskEntity() {
		super();
	}


}
