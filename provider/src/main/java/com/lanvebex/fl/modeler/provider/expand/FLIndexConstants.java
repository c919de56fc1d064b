/*
 * Holds the select-key strings that FLExpandUtils appends as defaults to business-object and
 * relationship select lists, together with further field-name strings such as result, path and
 * resource id keys.
 */
package com.lanvebex.fl.modeler.provider.expand;

/**
 * 
 * These are the names of the "core" select attributes we need for the consistency of the model.
 */
public class FLIndexConstants {
    /**
     * Appended first by both completeBOSelectClause and completeRelSelectClause when the caller's
     * list lacks it.
     */
    public static final String physicalid = "physicalid";

    public static final String logicalid = "logicalid";

    public static final String majorid = "majorid";

    public static final String type = "ds6w:type";

    public static final String globalType = "ds6w:globalType";

    public static final String name = "ds6w:identifier";

    public static final String owner = "ds6w:responsible";

    public static final String modified = "ds6w:modified";

    public static final String originated = "ds6w:created";

    public static final String current = "current";

    public static final String policy_state = "ds6w:status";

    /**
     * Not among the defaults that completeBOSelectClause appends.
     */
    public static final String policy = "ds6w:policy";

    public static final String label = "ds6w:label";

    public static final String islastrevision = "ds6w:islastrevision";

    public static final String V_isLastVersion = "bo.PLMReference.V_isLastVersion";

    public static final String V_isOnceInstantiable = "bo.PLMCoreRepReference.V_isOnceInstantiable";

    public static final String V_DerivedFrom = "bo.PLMReference.V_DerivedFrom";

    public static final String kind = "mxobjecttype";

    /**
     * Lowercase spelling; completeRelSelectClause also counts "ro.plminstance.V_treeorder" as
     * already present.
     */
    public static final String V_TreeOrder = "ro.plminstance.v_treeorder";

    public static final String from_physicalid = "from.physicalid";

    public static final String to_physicalid = "to.physicalid";

    public static final String businesstype = "ds6w:businesstype";

    public static final String revision = "ds6wg:revision";

    public static final String reservedby = "ds6w:reservedby";

    public static final String reserved = "ds6w:reserved";

    public static final String pathSR = "pathsr";

    /**
     * Underscore spelling of the "VPLMrel/PLMConnection/V_Owner" entry that ends both relationship
     * patterns in FLExpandUtils.
     */
    public static final String PLMConnection_type = "VPLMrel_PLMConnection_V_Owner";
    
    
    
    /**
     * Differs from NAVIGATE_RESULT only by the trailing s.
     */
    public static final String EXPANDV2_RESULT = "results";
    public static final String NAVIGATE_RESULT = "result";
    
    public static final String RESOURCEID = "resourceid";
    public static final String PATH = "Path";
    public static final String INPUT_OBJECT = "input_object";
    public static final String OUPTPUTS = "outputs";

	public static final String DIFPATTERNID = "LAYOUT_OR_SHEET_OR_VIEW";
	public static final String TO_SR_PID = "to_sr_pid";
    
}
