package com.lanvebex.fl.modeler.corpus.itf;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * This interface defines the FL services available for Corpus authoring.
 *
 */
public interface IFLCorpusAuthoring {

	/**
	 * Creates the Logical References described by the specified list.
	 * 
	 * @param context The Context for this request.
	 * @param referenceInfos The list of ReferenceInfo structures describing the set of Logical References.
	 * 
	 * @return the list of PhysicalIds of the corresponding Logical References
	 */
	public List<String> createLogicalReferences(Context context, List<FLReferenceInfo> referenceInfos) throws Exception;
	
	/**
	 * Adds the specified extensions to the Corpus instance.
	 * 
	 * @param context The Context for this request.
	 * @param corpusInstanceId Physical id of the Corpus instance.
	 * @param extensionNames List of the names of FL Extensions.
	 */
	public void addExtensions(Context context, String corpusInstanceId, List<String> extensionNames) throws Exception;

	/**
	 * Removes the specified extensions from the Corpus instance.
	 * 
	 * @param context The Context for this request.
	 * @param corpusInstanceId Physical id of the Corpus instance.
	 * @param extensionNames List of the names of FL Extensions.
	 */
	public void removeExtensions(Context context, String corpusInstanceId, List<String> extensionNames) throws Exception;

	/**
	 * Creates the specified Corpus instances.
	 * 
	 * @param context The Context for this request.
	 * @param instanceInfos The list of FLInstanceInfo structures to create.
	 * 
	 * @return the list of PhysicalIds of the created Corpus instances
	 */
	public List<String> createLogicalInstances(Context context, List<FLInstanceInfo> instanceInfos) throws Exception;

	/**
	 * Replaces the specified Corpus instance with another instance.
	 * 
	 * @param context The Context for this request.
	 * @param corpusInstanceId Physical id of the source Corpus instance.
	 * @param replacementInstanceId Physical id of the replacement Corpus instance.
	 * 
	 * @return the Physical id of the resulting Corpus instance.
	 */
	public String replaceLogicalInstance(Context context, String corpusInstanceId, String replacementInstanceId) throws Exception;

	/**
	 * Reparents the specified Corpus instance under the specified parent.
	 * 	 
	 * @param context The Context for this request.
	 * @param corpusInstanceId Physical id of the Corpus instance.
	 * @param newParentId Physical id of the new parent Corpus instance.
	 * 
	 * @return the Physical id of the Corpus instance under its new parent.
	 */
	public String reparentLogicalInstance(Context context, String corpusInstanceId, String newParentId) throws Exception;

	/**
	 * Deletes the specified Corpus instances.
	 * 
	 * @param context The Context for this request.
	 * @param corpusInstanceIds The list of physicalids of the Corpus instances to delete.
	 */
	public void deleteLogicalInstances(Context context, List<String> corpusInstanceIds) throws Exception;

	/**
	 * Sets the specified String attributes on the specified Corpus instance.
	 * @param context The Context for this request.
	 * @param corpusInstanceId Physical id of the Corpus instance.
	 * @param attributes A Map of name-value String attributes pair
	 */
	public void setAttributes(Context context, String corpusInstanceId, Map<String,String> attributes) throws Exception;

	/**
	 * Saves the Model of the specified Corpus root instance.
	 * 
	 * @param context The Context for this request
	 * @param corpusInstanceId The physicalid of the root instance of the Corpus to save
	 * @return the physicalId of the saved Model.
	 */
	public String saveModel(Context context, String corpusInstanceId) throws Exception;
}
