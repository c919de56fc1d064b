package com.lanvebex.fl.modeler.corpus.itf;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * This interface defines the FL services available for Corpus navigation.
 *
 */
public interface IFLCorpusNavigation {

	/**
	 * Returns the requested attributes of the specified Corpus instances.
	 * 
	 * @param context The Context for this request.
	 * @param corpusInstanceIds A List of Physical ids of the Corpus instances
	 * @param attributes A List of names of attributes
	 * 
	 * @return a Map whose keys are the physicalids of the Corpus instances, and whose values are Maps of name-value pairs.
	 */
	public Map<String, Map<String,String>> getObjectAttributes(Context context, List<String> corpusInstanceIds, List<String> attributes)
	    throws Exception;
	
	/**
	 * Returns the Models attached to the specified Corpus instance.
	 * 
	 * @param context The Context for this request.
	 * @param corpusInstanceId The Physical id of the Corpus instance
	 * 
	 * @return a Map whose keys are the identifiers of the Models, and whose values are Maps of attributes describing the Model.
	 */
	public Map<String, Map<String,String>> getAttachedModels(Context context, String corpusInstanceId)
	    throws Exception;
}
