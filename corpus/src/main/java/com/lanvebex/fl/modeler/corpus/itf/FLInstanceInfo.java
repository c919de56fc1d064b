package com.lanvebex.fl.modeler.corpus.itf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describes a Corpus instance, with get/set methods for its member fields.
 */

public class FLInstanceInfo
{
	/**
	 * The physicalid of the aggregating Corpus instance.
	 */
	private String aggregatingRefPhysicalid;

	/**
	 * The physicalid of the aggregated Reference.
	 */
	private String aggregatedRefPhysicalid;

	/**
	 * The list of extensions associated with the Corpus instance.
	 */
	private List<String> extensions = new ArrayList<String>();

	/**
	 * The set of name-value pairs corresponding to the string attributes of the Corpus
	 * instance.
	 */
	private Map<String, String> attributes = new HashMap<String,String>();

	/**
	 * The Corpus TypeName.
	 */
	private String type;
	
	public FLInstanceInfo()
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

  public String getAggregatingRefPhysicalid() {
    return aggregatingRefPhysicalid;
  }

  public void setAggregatingRefPhysicalid(String aggregatingRefPhysicalid) {
    this.aggregatingRefPhysicalid = aggregatingRefPhysicalid;
  }

  public String getAggregatedRefPhysicalid() {
    return aggregatedRefPhysicalid;
  }

  public void setAggregatedRefPhysicalid(String aggregatedRefPhysicalid) {
    this.aggregatedRefPhysicalid = aggregatedRefPhysicalid;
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
