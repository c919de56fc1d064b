/*
 * Holds shared string constants and three lists: a date pattern, codes, attribute keys, and type,
 * relation, package and diagram names. Qualified keys take a Type.Attribute form, and a few
 * relation names use slash-separated segments. The selection delimiter is the one-character string
 * with code point 7, written as an octal escape; it is not a regex metacharacter, so String.split
 * on it needs no escaping. The lists are built from constants declared above them when the class
 * initializes. Arrays.asList makes them fixed-size, so add and remove throw
 * UnsupportedOperationException, while set still replaces an entry for every user.
 */
package com.lanvebex.fl.modeler;

import java.util.Arrays;
import java.util.List;

/**
 * This file contains all the constants used for the tenant FLModeler
 */
public class FLConstants {
	
    /**
     * Read as a java.text.SimpleDateFormat pattern, this gives year, month and day joined by
     * slashes, then a literal @, then 24-hour hours, minutes and seconds, and after a final colon
     * the time zone as z prints it, an abbreviation such as UTC.
     */
    public static final String DateFormat = "yyyy/MM/dd@HH:mm:ss:z";
        
	/**
	 * Both values share the FLModeler_ prefix and the number 01 and are told apart only by
	 * ResponseCode versus ErrorCode and their last word, so a check on the prefix alone matches
	 * either.
	 */
	public static final String RES_ASYNC_TASK_NOT_DONE="FLModeler_ResponseCode_01_AsyncTaskNotDone";
	public static final String ERR_ASYNC_TASK_NOT_EXIST="FLModeler_ErrorCode_01_AsyncTaskNotExist";
	public static final String ChangeAuthoringCtx_Header="DS-Change-Authoring-Context";
    public static final String SecurityCtx_Header = "SecurityContext";
    public static final String ConfigAuthoringCtx_Header="DS-Configuration-Authoring-Context";
    // Delimiter between selected values (BEL character)
    public static final String cSelectDelimiter = "\07";

    
    // Identifying attributes
    public static final String physicalid  = "physicalid";
    /**
     * These keys are unqualified, unlike the Type.Attribute keys further down; physicalid has the
     * same text as the IdentifiableObject field and its JSON key.
     */
    public static final String logicalid  = "logicalid";
    public static final String majorid  = "majorid";
    public static final String type  = "type";
    
    // Modification stamps attributes
    public static final String modified = "modified";
    public static final String originated = "originated";
	
    // Generic attributes
    public static final String id  = "id";
    /**
     * nlsAttributes at the bottom reuses policy, current, owner and reservedby from this group, so
     * renaming any of them changes that list too.
     */
    public static final String revision = "revision";
    public static final String reservedby = "reservedby";  
    public static final String reserved = "reserved";  
    public static final String owner = "owner";  
    public static final String policy = "policy";  
    public static final String name = "name";  
    public static final String current = "current";

    // Direction and category attributes of FCT/LOG ports and flows
	public static final String FctPort_Direction  = "RFLPLMFunctionalConnector.V_Direction";
	/**
	 * Each prefix equals a type value declared further down: RFLPLMFunctionalConnector is FctPort,
	 * RFLPLMFlowExpositionInstance is FctFlowExpositionInstance, RFLPLMFlowReference is
	 * FctFlowReference and RFLVPMSystemTypeExpositionInstance is LogSystemTypeExpositionInstance.
	 * LogPort_Direction is the exception, because its LPAbstractPort prefix differs from LogPort.
	 */
	public static final String FctFlowExpositionInstance_Direction  = "RFLPLMFlowExpositionInstance.V_Direction";
	public static final String FctFlow_Category  = "RFLPLMFlowReference.V_Category";
	public static final String LogSystemTypeExpositionInstance_Direction = "RFLVPMSystemTypeExpositionInstance.V_Direction";
	public static final String LogPort_Direction  = "LPAbstractPort.V_Direction";

	// Time of synchronization attributes
    public static final String PLMInstance_TreeOrder  = "PLMInstance.V_TreeOrder";
    public static final String PLMInstance_ExternalID  = "PLMInstance.PLM_ExternalID";
	public static final String PLMEntity_VName  = "PLMEntity.V_Name";
	
    // Cross Expand filter parameters
    public static final String xmlFilterExpression = "xmlFilterExpression";
    public static final String modelCriteria = "modelCriteria";
    public static final String binaryExpression = "binaryExpression";
    public static final String compiledForm = "compiledForm";
    
		
	/**
	 * Predefined Business Types
	 */
	public static final String ERBusinessType 					= "BusinessType";    
	public static final String ERRelationType 					= "RelationType";    
	/**
	 * The Core* values are concrete type names. CorePortRelation and CoreConnectionRelation each
	 * have three slash-separated segments ending in V_Owner, and their middle segments equal
	 * CorePort and CoreConnection.
	 */
	public static final String CoreReference  					= "PLMCoreReference";
	public static final String CoreRepReference    				= "PLMCoreRepReference";
	public static final String CoreInstance    					= "PLMCoreInstance";
	public static final String CoreRepInstance  				= "PLMCoreRepInstance";
	public static final String CoreConnection  					= "PLMConnection";
 	public static final String CorePort 						= "PLMPort";
	public static final String CoreSemanticRelation       		= "SemanticRelation";
	public static final String CorePortRelation       			= "VPLMrel/PLMPort/V_Owner";
 	public static final String CoreConnectionRelation       	= "VPLMrel/PLMConnection/V_Owner";
 	public static final String PredefinedConfiguration 			= "VPMCfgConfiguration";
    /**
     * Contains a space, so a match needs the space intact; a trimmed or camel-cased form won't
     * equal it.
     */
    public static final String ProductConfiguration    			= "Product Configuration";
    public static final String Model  							= "Model";
 	public static final String ImplementConnection  			= "RFLPLMImplementConnection";
    
	// Document management
    public static final String DocumentConnection   			= "PLMDocConnection";
    public static final String PLMDocument           			= "PLMDMTDocument";
    public static final String Document        					= "Document";
    /**
     * Upper-case and plural, unlike Document just above; String.equals treats the two as unrelated
     * values.
     */
    public static final String DOCUMENTS						= "DOCUMENTS";
    
    // Specifications
    public static final String QualitySystemDocument 			= "Quality System Document";
    public static final String SpecificationDocument 			= "SpecificationDocument";
    
    // Stream
    public static final String FLStreamContainer		 		= "FLStreamContainer";    
    public static final String FLStreamRelation		 			= "FLStreamRelation";    
    
	
    // FLRFLPLM packages:
    // PLMFct	
	public static final String FctAbstractReference         	= "RFLPLMFunctionalAbstractReference";
 	/**
 	 * Most functional names carry the RFLPLMFunctional or RFLPLM prefix, while the picture and
 	 * schema values and FctConnectionSemantics are short unprefixed words.
 	 */
 	public static final String FctReference      				= "RFLPLMFunctionalReference";
	public static final String FctInstance        				= "RFLPLMFunctionalInstance";
 	public static final String FctRepReference 	   				= "RFLPLMFunctionalRepReference";

    /**
     * This is the bare word while LogRepPicture is Picture_Log, so a check for one family's
     * picture does not match the other's.
     */
    public static final String FctRepPicture					= "Picture";
 	
 	public static final String FctRepInstance   				= "RFLPLMFunctionalRepInstance";
 	/**
 	 * Pairs with the logical schema names: Schema_Alternative against Schema_Alternative_Log, and
 	 * Schema_Fct against Schema_Log.
 	 */
 	public static final String FctRepReference_SchemaAlternative 				= "Schema_Alternative";
 	public static final String FctRepReference_Schema 				= "Schema_Fct";
 	public static final String FctCommunicationReference  		= "RFLPLMFunctionalCommunicationReference";
	public static final String FctCommunicationInstance   		= "RFLPLMFunctionalCommunicationInstance";
 	public static final String FctFlowReference  				= "RFLPLMFlowReference";
	public static final String FctAbstractFlowInstance  		= "RFLPLMAbstractFlowInstance";
	public static final String FctFlowExpositionInstance   		= "RFLPLMFlowExpositionInstance";
	public static final String FctFlowInstance    				= "RFLPLMFlowInstance";
	public static final String FctPort           				= "RFLPLMFunctionalConnector";
    public static final String FctConnection			 		= "RFLPLMFunctionalConnection";
    public static final String FctConnectionRole 				= "RFLPLM_FunctionalCnx_Ext";	
    /**
     * Same text as LogConnectionSemantics, so a value equal to Reference4 does not by itself tell
     * a functional connection from a logical one.
     */
    public static final String FctConnectionSemantics 			= "Reference4";
    
    // Mission
    public static final String FunctionalMissionReference              = "RFLPLMFunctionalMissionReference";
    public static final String FunctionalServiceReference              = "RFLPLMFunctionalServiceReference";
    
    // Non-DS content representation
    public static final String FunctionalNonDSContentRepReference 	= "FunctionalNonDSContentRepReference";

	public static final String FctActivationPackage 		    = "RFLPLMFunctionalActivation";
	

	// PLMLog
	public static final String LogAbstractReference        		= "RFLVPMLogicalAbstractReference";
	
	/**
	 * Logical names mirror the functional ones, with RFLVPMLogical or RFLVPM in place of
	 * RFLPLMFunctional or RFLPLM.
	 */
	public static final String LogReference      				= "RFLVPMLogicalReference";
	public static final String LogInstance        				= "RFLVPMLogicalInstance";
	public static final String LogRepReference 	    			= "RFLVPMLogicalRepReference";
	
    public static final String LogRepPicture					= "Picture_Log";
    public static final String LogInterfaceRepReference           = "RFLVPMLogicalInterfaceRepReference";
    public static final String Log3DRepReference                  = "RFLVPMLogical3DRepReference";
	
	public static final String LogRepInstance   				= "RFLVPMLogicalRepInstance";
    public static final String LogInterfaceRepInstance            = "RFLVPMLogicalInterfaceRepInstance";
    public static final String Log3DRepInstance                   = "RFLVPMLogical3DRepInstance";
	
	public static final String LogRepReference_SchemaAlternative 				= "Schema_Alternative_Log";
 	public static final String LogRepReference_Schema 				= "Schema_Log";
	
	public static final String LogCommunicationReference  		= "RFLVPMLogicalCommunicationReference";
	public static final String LogCommunicationInstance   		= "RFLVPMLogicalCommunicationInstance";
 	public static final String LogSystemTypeReference 			= "RFLVPMSystemTypeReference";
 	public static final String LogAbstractSystemTypeInstance 	= "RFLVPMAbstractSystemTypeInstance";
	public static final String LogSystemTypeInstance 			= "RFLVPMSystemTypeInstance";
	public static final String LogSystemTypeExpositionInstance   = "RFLVPMSystemTypeExpositionInstance";
	public static final String LogServicesReference 			   = "RFLVPMServicesReference";
	public static final String LogServicesExpositionInstance   = "RFLVPMServicesExpositionInstance";
	public static final String LogPort           				= "RFLVPMLogicalPort";
	public static final String LogPublication           		= "RFLVPMLogicalPublication";
    public static final String LogConnection			 		= "RFLVPMLogicalConnection";
    /**
     * A plain word, unlike the prefixed FctConnectionRole.
     */
    public static final String LogConnectionRole 				= "LogicalPorts";	
    public static final String LogConnectionSemantics 			= "Reference4";
    
    // Logical Structure Context and Non-DS Content
    public static final String LogicalSystemReference   = "RFLVPMLogicalSystemReference";
    public static final String LogicalNonDSContentRepReference   = "LogicalNonDSContentRepReference";

    
    /**
     * Package names with no common prefix; XSoftwareOldPackage is the only one of these six not
     * starting with PLM.
     */
    public static final String PLMEnsLogicalPackage			    = "PLMEnsLogical";
    public static final String PLMElectricalLogicalPackage		= "PLMElectricalLogical";
    public static final String PLMFluidSystemsLogicalPackage	= "PLMFluidSystemsLogical";
    public static final String PLMHVACLogicalPackage			= "PLMHVACLogical";
    public static final String PLMPCBLibraryPackage				= "PLMPCBLibrary";
    public static final String XSoftwareOldPackage				= "XSoftwareOld";
    
    // Allocations
    public static final String PLMLFSAllocationConnectionPackage        = "PLMLFSAllocationConnection";


	
	// Requirements constants
	
	public static final String RequirementGroup 		= "Requirement Group";		
	/**
	 * These twelve requirement names feed the two lists below, five as business types and six as
	 * relation types; Comment is the only one in neither. Several contain spaces, e.g. UseCase
	 * holds Use Case.
	 */
	public static final String RequirementSpecification = "Requirement Specification";
	public static final String Requirement 				= "Requirement";
	public static final String Chapter 					= "Chapter";
	public static final String Comment 					= "Comment";
	public static final String UseCase 					= "Use Case";
	public static final String SubRequirement 			= "Sub Requirement";
	public static final String SpecificationStructure 	= "Specification Structure";
	public static final String SubRequirementGroup 		= "Sub Requirement Group";
	public static final String RequirementGroupContent 	= "Requirement Group Content";
	public static final String RequirementUseCase 		= "Requirement Use Case";
	public static final String SubUseCase 				= "Sub Use Case";
	
	/**
	 * contains compares with String.equals, so spacing and case must match: Use Case is found, but
	 * UseCase or use case is not.
	 */
	public static final List<String> ReqBusTypes = Arrays.asList(Requirement, RequirementSpecification, RequirementGroup,Chapter,UseCase);
  	/**
  	 * Order is kept, so indexOf gives SubRequirement 0 up to SubUseCase 5.
  	 */
  	public static final List<String> ReqRelTypes = Arrays.asList(SubRequirement,SpecificationStructure,SubRequirementGroup,RequirementGroupContent,RequirementUseCase,SubUseCase);

  	
  	// Product types
  	
  	public static final String PrdReference = "VPMReference";
  	public static final String PrdInstance = "VPMInstance";
  	public static final String PrdPort = "VPMPort";
  	public static final String PrdConnection = "VPMConnection";
  	
  	// Diagram objects
  	
  	public static final String DIFLayout = "DIFLayout";
  	public static final String DIFSheet = "DIFSheet";
  	public static final String DIFAbstractView = "DIFAbstractView";
  	public static final String DIFAttachedPresentation	= "DIFAttachedPresentation";
  	
  			
  	public static final String SequenceDiagram = "SequenceDiagram";
  	public static final String UseCaseDiagram = "UseCaseDiagram";
  	public static final String StateMachineDiagram = "StateMachineDiagram";
  	public static final String DIFBackgroundViewRep="DIFBackgroundViewRep";
  	
  	/**
  	 * Each instance name is a diagram name above with Instance appended, e.g. DIFSheet gives
  	 * DIFSheetInstance; DIFLayout and DIFAttachedPresentation have no counterpart here.
  	 */
  	public static final String DIFSheetInstance = "DIFSheetInstance";
  	public static final String DIFAbstractViewInstance = "DIFAbstractViewInstance";
  	public static final String SequenceDiagramInstance = "SequenceDiagramInstance";
  	public static final String UseCaseDiagramInstance = "UseCaseDiagramInstance";
  	public static final String StateMachineDiagramInstance = "StateMachineDiagramInstance";
  	public static final String DIFBackgroundViewRepInstance="DIFBackgroundViewRepInstance";
  	
	// Attributes used for retrieving isLTR / isOnceInstantiable / and derivations
	
	public static final String V_isLastVersion = "PLMReference.V_isLastVersion";
	/**
	 * Two keys are qualified by PLMReference; V_isOnceInstantiable is qualified by
	 * PLMCoreRepReference, the same text as CoreRepReference.
	 */
	public static final String V_DerivedFrom = "PLMReference.V_DerivedFrom";
	public static final String V_isOnceInstantiable = "PLMCoreRepReference.V_isOnceInstantiable";
  	
    // Generic attributes  
    public static final String error = "error";
    public static final String pictureUrl = "pictureUrl";
    public static final String existsInDatabase = "existsInDatabase";
    public static final String providerProfiler = "providerProfiler";
    public static final String idx_providerProfiler = "idx_providerProfiler";
    public static final String FLModelerProfiler = "FLModeler_profiler";
    /**
     * Five names in this order; organization is the only literal among them.
     */
    public static final List<String> nlsAttributes = Arrays.asList(policy,current,"organization",owner,reservedby);
}
