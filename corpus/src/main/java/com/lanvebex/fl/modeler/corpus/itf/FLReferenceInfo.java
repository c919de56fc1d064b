package com.lanvebex.fl.modeler.corpus.itf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describes a Corpus reference, with get/set methods for its member fields.
 */

public class FLReferenceInfo
{
	/**
	 * The list of extensions associated with the Corpus reference.
	 */
	private List<String> extensions = new ArrayList<String>();

	/**
	 * The set of name-value pairs corresponding to the string attributes of the Corpus
	 * reference.
	 */
	private Map<String, String> attributes = new HashMap<String,String>();

	/**
	 * The Corpus TypeName.
	 */
	private String type;
	
	public FLReferenceInfo()
	{
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setExtensions(List<String> extensions) {
		this.extensions = extensions;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	public List<String> getExtensions()
	{
		return extensions;
	}

	public Map<String,String> getAttributes()
	{
		return attributes;
	}
}
