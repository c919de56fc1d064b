package com.lanvebex.fl.modeler.mask;

import java.util.Arrays;

/**
 * Attribute mask.
 */
public class MaskAttribute {

	/**
	 * Attribute name.
	 */
	public String name;

	/**
	 * Default value of attribute. Null when not provided.
	 */
	public String defaultValue;

	/**
	 * Authorized values of attribute. Null when not provided.
	 */
	public String[] values;

	public boolean areAuthorizedValues;

	/**
	 * Required mask attribute.
	 */
	public boolean required;

	/**
	 * Writable attribute, write authorization.
	 */
	public boolean writable;

	/**
	 * Constructor.
	 *
	 * @param name attribute name
	 */
	public MaskAttribute(String name) {
		this.name = name;
		this.defaultValue = null;
		this.values = null;
		this.areAuthorizedValues = false;
		this.required = false;
		this.writable = false;
	}

	public MaskAttribute( MaskAttribute other ) {

		this.name = other.name;
		this.defaultValue = other.defaultValue;
		this.values = other.values != null ? Arrays.copyOf( other.values , other.values.length  ) : null;
		this.areAuthorizedValues = other.areAuthorizedValues;
		this.required = other.required;
		this.writable = other.writable;
	}

	public MaskAttribute() {
		super();
	}


	@Override
	public String toString() {
		return name;
	}
}
