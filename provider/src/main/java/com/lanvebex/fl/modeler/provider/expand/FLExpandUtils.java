/*
 * Supplies the fixed type-name patterns and select lists used when expanding functional and
 * logical structures. The four pattern getters each return a newly built list of business-object
 * or relationship type names. The two complete*SelectClause methods copy a caller's select list
 * and append whichever default FLIndexConstants keys it lacks. None of the methods keep state
 * between calls.
 */
package com.lanvebex.fl.modeler.provider.expand;

import com.lanvebex.lifecycle.extensibility.OperationType;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Factory Logical expand helper class
 *
 */
public class FLExpandUtils {

	/**
	 * Return functional BO pattern according to the expand rules
	 * @param operationtype
	 * @return functional BO pattern
	 */
	public static List<String> getFunctionalBoPattern(OperationType operationtype) {
		// A new ArrayList is built on every call, so a caller may add to or remove from the result
		// without changing what later calls return. The four DIF entries also appear in
		// getLogicalBoPattern.
		List<String> boPattern = new ArrayList<String>();
		boPattern.add("RFLPLMFunctionalReference");
		boPattern.add("RFLPLMFlowReference");
		boPattern.add("RFLPLMFunctionalCommunicationReference");
		boPattern.add("FunctionalNonDSContentRepReference");
		boPattern.add("Schema_Fct");
		boPattern.add("Picture");
		boPattern.add("RFLPLMFunctionalRepReference");
		boPattern.add("DIFLayout");
		boPattern.add("DIFSheet");
		boPattern.add("DIFAbstractView");
		boPattern.add("DIFAttachedPresentation");
		return boPattern;
	}

	/**
	 * Return functional REL pattern according to the expand rules
	 * @param operationtype
	 * @return functional REL pattern
	 */
	public static List<String> getFunctionalRelPattern(OperationType operationtype) {
		// Ends with the V_Owner connection path, which also ends getLogicalRelPattern;
		// DIFSheetInstance and DIFAbstractViewInstance are likewise in both lists.
		List<String> relPattern = new ArrayList<String>();
		relPattern.add("RFLPLMFunctionalInstance");
		relPattern.add("RFLPLMFlowInstance");
		relPattern.add("RFLPLMFlowExpositionInstance");
		relPattern.add("RFLPLMFunctionalCommunicationInstance");
		relPattern.add("RFLPLMFunctionalRepInstance");
		relPattern.add("DIFSheetInstance");
		relPattern.add("DIFAbstractViewInstance");
		relPattern.add("VPLMrel/PLMConnection/V_Owner");
		return relPattern;
	}

	/**
	 * Return logical BO pattern according to the expand rules.
	 * @param operationtype
	 * @return logical  BO pattern
	 */
	public static List<String> getLogicalBoPattern(OperationType operationtype) {
		// Logical counterpart of the functional BO pattern; counting the shared DIF types, it
		// holds 14 names against the functional list's 11.
		List<String> boPattern = new ArrayList<String>();
		boPattern.add("RFLVPMLogicalReference");
		boPattern.add("RFLVPMLogicalCommunicationReference");
		boPattern.add("RFLVPMSystemTypeReference");
		boPattern.add("RFLVPMServicesReference");
		boPattern.add("RFLVPMLogicalInterfaceRepReference");
		boPattern.add("Picture_Log");	
		boPattern.add("RFLVPMLogical3DRepReference");
		boPattern.add("Schema_Log");
		boPattern.add("LogicalNonDSContentRepReference");
		boPattern.add("RFLVPMLogicalRepReference");
		boPattern.add("DIFLayout");
		boPattern.add("DIFSheet");
		boPattern.add("DIFAbstractView");
		boPattern.add("DIFAttachedPresentation");
		return boPattern;
	}

	
	/**
	 * Return logical REL pattern according to the expand rules.
	 * @param operationtype
	 * @return logical  REL pattern
	 */
	public static List<String> getLogicalRelPattern(OperationType operationtype) {
		List<String> relPattern = new ArrayList<String>();
		relPattern.add("RFLVPMLogicalInstance");
		relPattern.add("RFLVPMLogicalCommunicationInstance");
		relPattern.add("RFLVPMSystemTypeExpositionInstance");
		relPattern.add("RFLVPMServicesExpositionInstance");
		relPattern.add("RFLVPMSystemTypeInstance");
		relPattern.add("RFLVPMLogicalInterfaceRepInstance");
		relPattern.add("RFLVPMLogical3DRepInstance");
		relPattern.add("RFLVPMLogicalRepInstance");
		relPattern.add("DIFSheetInstance");
		relPattern.add("DIFAbstractViewInstance");
		relPattern.add("VPLMrel/PLMConnection/V_Owner");
		return relPattern;
	}

	/**
	 * utility : add default index attributes to BO select list
	 * @param select : select list to complete
	 * @return a new list with the select list and the default attributes
	 */
	public static List<String> completeBOSelectClause(List<String> select) {
		// The caller's entries are copied first, in their order and with any duplicates, and each
		// default is appended only if absent, so the input list is never modified. Example:
		// ["ds6w:label", "physicalid"] yields those two, followed by logicalid, majorid, ds6w:type
		// and the rest, without adding ds6w:label a second time. A null select fails at addAll
		// with NullPointerException.
		List<String> finalSelect = new ArrayList<String>();
		finalSelect.addAll(select);

		if (!finalSelect.contains(FLIndexConstants.physicalid)) {
			finalSelect.add(FLIndexConstants.physicalid);
		}
		if (!finalSelect.contains(FLIndexConstants.logicalid)) {
			finalSelect.add(FLIndexConstants.logicalid);
		}
		if (!finalSelect.contains(FLIndexConstants.majorid)) {
			finalSelect.add(FLIndexConstants.majorid);
		}
		if (!finalSelect.contains(FLIndexConstants.type)) {
			finalSelect.add(FLIndexConstants.type);
		}
		if (!finalSelect.contains(FLIndexConstants.globalType)) {
			finalSelect.add(FLIndexConstants.globalType);
		}
		if (!finalSelect.contains(FLIndexConstants.name)) {
			finalSelect.add(FLIndexConstants.name);
		}

		if (!finalSelect.contains(FLIndexConstants.owner)) {
			finalSelect.add(FLIndexConstants.owner);
		}
		if (!finalSelect.contains(FLIndexConstants.modified)) {
			finalSelect.add(FLIndexConstants.modified);
		}
		if (!finalSelect.contains(FLIndexConstants.originated)) {
			finalSelect.add(FLIndexConstants.originated);
		}
		if (!finalSelect.contains(FLIndexConstants.current)) {
			finalSelect.add(FLIndexConstants.current);
		}
		if (!finalSelect.contains(FLIndexConstants.policy_state)) {
			finalSelect.add(FLIndexConstants.policy_state);
		}
		if (!finalSelect.contains(FLIndexConstants.label)) {
			finalSelect.add(FLIndexConstants.label);
		}
		if (!finalSelect.contains(FLIndexConstants.islastrevision)) {
			finalSelect.add(FLIndexConstants.islastrevision);
		}
		if (!finalSelect.contains(FLIndexConstants.V_isLastVersion)) {
			finalSelect.add(FLIndexConstants.V_isLastVersion);
		}
		if (!finalSelect.contains(FLIndexConstants.V_isOnceInstantiable)) {
			finalSelect.add(FLIndexConstants.V_isOnceInstantiable);
		}
		if (!finalSelect.contains(FLIndexConstants.kind)) {
			finalSelect.add(FLIndexConstants.kind);
		}
		if (!finalSelect.contains(FLIndexConstants.pathSR)) {
			finalSelect.add(FLIndexConstants.pathSR);
		}
		return finalSelect;
	}

	/**
	 * utility : add default index attributes to REL select list
	 * @param select : select list to complete
	 * @return a new list with the select list and the default attributes
	 */
	public static List<String> completeRelSelectClause(List<String> select) {
		// Same copy-then-append scheme as completeBOSelectClause, with a shorter relationship
		// default set: physicalid, ds6w:label, ds6w:type, ds6w:businesstype, ds6w:identifier, the
		// tree order and mxobjecttype.
		List<String> finalSelect = new ArrayList<String>();
		finalSelect.addAll(select);
		
		if (!finalSelect.contains(FLIndexConstants.physicalid)) {
			finalSelect.add(FLIndexConstants.physicalid);
		}
		if (!finalSelect.contains(FLIndexConstants.label)) {
			finalSelect.add(FLIndexConstants.label);
		}
		if (!finalSelect.contains(FLIndexConstants.type)) {
			finalSelect.add(FLIndexConstants.type);
		}
		if (!finalSelect.contains(FLIndexConstants.businesstype)) {
			finalSelect.add(FLIndexConstants.businesstype);
		}
		if (!finalSelect.contains(FLIndexConstants.name)) {
			finalSelect.add(FLIndexConstants.name);
		}
		// List.contains is case-sensitive, so the mixed-case "ro.plminstance.V_treeorder" is
		// tested separately. If a caller already selects that spelling, the lowercase constant is
		// not appended.
		if ((!finalSelect.contains(FLIndexConstants.V_TreeOrder)) && (!finalSelect.contains("ro.plminstance.V_treeorder"))) {
			finalSelect.add(FLIndexConstants.V_TreeOrder);
		}
		if (!finalSelect.contains(FLIndexConstants.kind)) {
			finalSelect.add(FLIndexConstants.kind);
		}
		return finalSelect;
	}

}
