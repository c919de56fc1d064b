package com.lanvebex.fl.modeler.mask;

import java.util.ArrayList;

/**
 * Mask for a type, holding the list of its attribute masks.
 */
public class Mask extends ArrayList<MaskAttribute>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Mask name.
	 */
	public String typename = null;

	/**
	 * Mask type. Can only take READ, WRITE, QUERY, CREATE, TREE or EZQUERY values.
	 */
	public static enum MaskType {
		READ, WRITE, QUERY, CREATE, TREE, EZQUERY
	};

	/**
	 * Constructor.
	 * 
	 * @param typename mask name
	 */
	public Mask(String typename) {
		super();
		this.typename = typename;
	}

	public Mask() {
		super();
		this.typename = null;
	}

	public boolean contains(String attrname) {
		 return indexOf(attrname) >= 0;
	}
	
	public int indexOf(String attrname) {
		if (attrname != null) {
			int size = size();
			for (int i = 0 ; i < size ; i ++) {
				if (attrname.equals(get(i).name)) {
					return i;
				}
			}
		}
		return -1;
	}
	
	@Override
	public Mask clone() {
		Mask maskClone = (Mask)super.clone();
		maskClone.typename = this.typename;
		return maskClone;
	}

}
