/*
 * Runs navigation queries through FLNavigation and flattens each returned DataContainer into a map
 * from physicalid to that object's attribute name-to-value map. Both public methods share the same
 * conversion in getAttributes.
 */
package com.lanvebex.fl.modeler.corpus.impl;

import com.lanvebex.fl.modeler.FLNavigation;
import com.lanvebex.fl.modeler.corpus.itf.IFLCorpusNavigation;
import com.lanvebex.fl.modeler.data.er.AbstractObject;
import com.lanvebex.fl.modeler.data.er.Attribute;
import com.lanvebex.fl.modeler.data.er.IdentifiableObject;
import com.lanvebex.fl.modeler.util.DataContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class FLCorpusNavigation implements IFLCorpusNavigation {

	@Override
	public Map<String, Map<String, String>> getObjectAttributes(Context context, List<String> physicalidsToFind,
			List<String> attributeNamesToExpand) throws Exception {
		
		return getAttributes(FLNavigation.getFLNavigation().getObjectAttributes(context, physicalidsToFind, attributeNamesToExpand));
	}
	
	@Override
	public Map<String, Map<String, String>> getAttachedModels(Context context, String physicalid) throws Exception {

		return getAttributes(FLNavigation.getFLNavigation().getAttachedModels(context, physicalid));
	}

	/**
	 * Only root objects are read, and only those that are IdentifiableObject with a non-null
	 * physicalid. Nested objects are not visited.
	 */
	private Map<String, Map<String, String>> getAttributes(DataContainer dataCont) {
		Map<String, Map<String, String>> outputMap = new HashMap<>();
		for(AbstractObject obj : dataCont.rootObjects) {
			if(obj instanceof IdentifiableObject 
					&& ((IdentifiableObject)obj).physicalid != null) {
				Map<String, String> attMap = new HashMap<>();
				for(Attribute att : obj.attributes) {
					// Attributes with a null name are skipped, and when a name repeats, the later
					// value replaces the earlier one.
					if(att.name != null)	
						attMap.put(att.name, att.value);
				}
				// When two root objects share a physicalid, the later object's map replaces the
				// earlier one.
				outputMap.put(((IdentifiableObject)obj).physicalid, attMap);
			}
		}
		return outputMap;
	}
}
