/*
 * Applies the pending changes held in a DataContainer of modeler objects to the database in one
 * call to patch(). First, analysis sorts new, changed and deleted references, instances, ports,
 * connections, implement links and stream containers into typed work lists, and collects attribute
 * values into three maps. Then the writes run in a fixed order, inside a transaction unless
 * ignoreContext is set. The map and unmap methods keep two maps in step that link each modeler
 * object to its INavBus database object. The constructor seeds these maps from stored objects, and
 * each creation step adds what it creates so later steps can resolve parents, extremities and
 * attribute targets. After commit, attributes of new objects and modification times of changed
 * objects are reloaded, and every change state is reset to NOCHANGED.
 */
package com.lanvebex.fl.modeler;

import com.lanvebex.fl.modeler.data.er.AbstractObject;
import com.lanvebex.fl.modeler.data.er.AbstractObject.ChangeState;
import com.lanvebex.fl.modeler.data.er.Attribute;
import com.lanvebex.fl.modeler.data.er.Entity;
import com.lanvebex.fl.modeler.data.er.IdentifiableObject;
import com.lanvebex.fl.modeler.data.er.Path;
import com.lanvebex.fl.modeler.data.er.Relationship;
import com.lanvebex.fl.modeler.data.plm.AbstractInstance;
import com.lanvebex.fl.modeler.data.plm.Connection;
import com.lanvebex.fl.modeler.data.plm.ExpositionInstance;
import com.lanvebex.fl.modeler.data.plm.Port;
import com.lanvebex.fl.modeler.data.plm.Reference;
import com.lanvebex.fl.modeler.data.plm.RepReference;
import com.lanvebex.fl.modeler.data.plm.SemanticRelation;
import com.lanvebex.fl.modeler.util.AttributeUtil;
import com.lanvebex.fl.modeler.util.DataContainer;
import com.lanvebex.fl.modeler.util.DataUtil;
import com.lanvebex.i3dx.lwc.LWCEvent;
import com.lanvebex.i3dx.lwc.LWCServices;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.fl.FlowCategory;
import com.lanvebex.platform.model.fl.FunctionalDirection;
import com.lanvebex.platform.model.fl.LogicalDirection;
import com.lanvebex.platform.model.itf.IMdProxy;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.NavBusConnectionWrapperFactoryProvider;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;

import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeList;
import matrix.db.ComposeeParameters;
import matrix.db.Context;
import matrix.db.Path.Element;
import matrix.db.Policy;
import matrix.db.PolicyList;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Each patch() call rebuilds the work lists and attribute maps through analyze and
 * analyzeAttributes. The two object maps are filled at construction and only grow or shrink as
 * objects are created or deleted.
 */
public class FLModelPatcher {

	private static final XLogger _logger = XLoggerFactory.getXLogger(FLModelPatcher.class);

    /**
     * These three select keys are requested for every object on a stream path, so each path
     * Element can carry that object's logical id, major id and update stamp.
     */
    public static final String ATTR_LOGICALID = "logicalid";

    public static final String ATTR_MAJORID = "majorid";

    public static final String ATTR_UPDATESTAMP = "updatestamp";

	/**
	 * Holds the text of the latest error. It is reassigned just before each log or throw, so it
	 * only describes the most recent failure.
	 */
	private String message;
	
	/**
	 * Read from the context's "Change Id" custom data in the constructor. When it is null,
	 * logChanges records no events.
	 */
	private String changeActionId;
	
	protected Context context;

	protected DataContainer dataContainer;
	protected DataUtil dataUtil;
	/**
	 * Maps each modeler object to its database counterpart. It is filled from stored objects at
	 * construction and extended by every create step. Later steps use it to find parents,
	 * extremities and the targets of attribute writes, so an object must be mapped before any step
	 * that refers to it.
	 */
	protected Map<AbstractObject, INavBus> mObjectToNavBus;
	/**
	 * Reverse of mObjectToNavBus, kept in step by map and unmap. It is handed to flAuthoring when
	 * attributes and modification times are reloaded, so reloaded values reach the right modeler
	 * object.
	 */
	protected Map<INavBus, AbstractObject> navBusToModelerObject;
	protected FLAuthoring flAuthoring;
	/**
	 * Factory for the knowledge values that createNavBusObjects builds when public attributes are
	 * placed on proxies.
	 */
	protected IKweValueFactory kweValFact;

	/**
	 * Each key is the list built by getTypesAsList (type, secondary type or empty string,
	 * extensions or empty list). Objects with equal typing share one list and are created in one
	 * batch.
	 */
	protected Map<List<Object>, List<Reference>> newReferences;
	protected Map<List<Object>, List<RepReference>> newRepReferences;
	protected Map<List<Object>, List<Connection>> newFLConnections;
	protected Map<List<Object>, List<Port>> newPorts;

	/**
	 * Filled by analyze. deleteObjects handles implement links first, then FL connections, then
	 * all instances in one bulk delete.
	 */
	protected List<AbstractInstance> deletedInstances;
	protected List<Port> deletedPorts;
	protected List<Connection> deletedFLConnections;
	protected List<Connection> deletedImplementLinks;
	// parent objects are stored for every deleted objects, it can be a reference
	protected Map<AbstractObject, Reference> deletedObjectToParent;

	/**
	 * Implement links whose two ends are single entities other than connections or ports. Each one
	 * becomes a scope link in createRefLinks.
	 */
	private Map<List<Object>, List<Connection>> newRefLinks;

	/**
	 * Implement links whose ends are paths of objects. createOccLinks creates them with bulk
	 * calls, one group per type key.
	 */
	private Map<List<Object>, List<Connection>> newOccLinks;

	/**
	 * This map stores objects or list of objects pointed by an implement link. The values corresponding to a connection key are the source and the target (at 0 and 1). 
	 * They are either both entities other than ports and connections, or both lists of the objects found on the pointed paths.
	 */
	private Map<Connection, Object[]> linkToPointedObjects;


	/**
	 * This map stores the attributes to set for modeler objects, these attributes exists in the modeler entity.
	 */
	private Map<AbstractObject, Map<IPLMDictionaryPublicAttributeItf, Object>> modelerAttributesToSet;
	
	/**
	 * This map stores the attributes to set for modeler objects, these attributes are delivered by the Model Definition (public attributes) and exists in the modeler entity.
	 */
	private Map<AbstractObject, Map<IPLMDictionaryPublicAttributeItf, Object>> publicAttributesToSet;

	/**
	 * This map stores the attribute to set for modeler objects, these attributes exists in the modeler entity but should be set on the relationship represented by the NavBusConnection.
	 */
	private Map<AbstractObject, Map<IPLMDictionaryPublicAttributeItf, Object>> interfaceModelerAttributesToSet;
	
	/**
	 * New instances grouped by parent reference and split on whether a type is given.
	 * createInstances passes a types list only for the typed group.
	 */
	private Map<Reference, List<AbstractInstance>> newInstancesWithTypes;
	private Map<Reference, List<AbstractInstance>> newInstancesWithoutTypes;

	/**
	 * New FLStreamContainer entities. createFLStreamContainers creates them as composees of the
	 * entity that owns their relation.
	 */
	private List<Entity> newFlStreamContainers;

	/**
	 * New FLStreamRelation relationships, each mapped to the entity that holds it.
	 * createFLStreamContainers finds a container's owner by matching the relation's toUuid with
	 * the container's uuid.
	 */
	private LinkedHashMap<Relationship, Entity> newFlStreamRelations;

	/**
	 * Paths to add for each container: every path of a new container, but only the NEW paths of a
	 * changed one.
	 */
	private LinkedHashMap<Entity, List<Path>> newPaths;

	/**
	 * New and changed containers whose attributes setFLStreamContainerAttributes writes directly
	 * on the business object.
	 */
	private List<Entity> flStreamContainersAttr;

	/**
	 * Ids of paths marked DELETED on changed containers. deletePath removes them in one call after
	 * the other writes.
	 */
	private List<String> deletePathids;

	/**
	 * Every object created in this patch, in analysis order. It drives instance titles and the
	 * attribute reload after commit.
	 */
	private List<IdentifiableObject> newObjects;

	/**
	 * CHANGED objects that had attributes set, plus objects whose tree order was persisted. Change
	 * events and the modification time reload both read from it.
	 */
	private Set<IdentifiableObject> modifiedObjects;

	/**
	 * Cache for isSubType, keyed by parent type and then by current type. The dictionary is asked
	 * about each pair at most once per patcher.
	 */
	private Map<String, Map<String, Boolean>> typeCheckResult;

	private boolean diagnostics = false;

	/**
	 * When true, patch neither starts, commits nor aborts a transaction, so the caller owns the
	 * transaction.
	 */
	boolean ignoreContext = false;

	/**
	 * Set by the createAttributesOnProxies option. Public attributes of new references are then
	 * put on the proxies before the objects are created.
	 */
	protected boolean createAttributesOnProxies = false;

	/**
	 * Set by the noBLCallForNewReferences option. References are then created without the
	 * initialization business logic, and their name attribute is not collected.
	 */
	protected boolean noBLCallForNewReferences = false;

	/**
	 * Throws with BAD_REQUEST when the container is null. Otherwise it loads every object that
	 * already has a physical id, so later steps can resolve it, and wraps any load failure in
	 * FLModelerException. The options are read only after that load.
	 */
	public FLModelPatcher(Context context, DataContainer dataContainer, FLAuthoring flAuthoring) throws FLModelerException {
		this.context = context;
		this.changeActionId = context.getCustomData("Change Id");
		this.flAuthoring = flAuthoring;
		this.dataContainer = dataContainer;
		this.kweValFact = KweInterfacesServices.getKweValueFactory();
		if(dataContainer==null) {
			throw new FLModelerException("Data container is null", Response.Status.BAD_REQUEST);
		} else {
			dataUtil = new DataUtil(dataContainer);
			mObjectToNavBus = new HashMap<AbstractObject, INavBus>();
			navBusToModelerObject = new HashMap<INavBus, AbstractObject>();
			try {
				loadAllExistingObjects(); // initializes the mObjectToNavBus & navBusToModelerObject maps with all objects that already exist in DB
			} catch (CommonWebException | MatrixException e) {
				e.printStackTrace();
				throw new FLModelerException("Exception when loading existing objects in the data container");
			}
			this.typeCheckResult = new HashMap<>();
			this.createAttributesOnProxies = dataContainer.options!= null && dataContainer.options.contains("createAttributesOnProxies");
			this.noBLCallForNewReferences = dataContainer.options!= null && dataContainer.options.contains("noBLCallForNewReferences");
		}
	}

	/**
	 * Returns true at once when the names are equal. Otherwise it asks the dictionary whether
	 * currentType is a kind of parentType and caches the answer; an unknown currentType gives
	 * false, which is cached too. For example, a connection type the dictionary cannot find is
	 * stored as false under RFLPLMImplementConnection, so that connection is treated as an FL
	 * connection.
	 */
	private boolean isSubType(String currentType, String parentType) throws FLModelerException, MatrixException {
		if (parentType.equals(currentType))
			return true;

		Map<String, Boolean> internalMap = typeCheckResult.get(parentType);
		if (internalMap==null) {
			internalMap = new HashMap<String, Boolean>();
			typeCheckResult.put(parentType, internalMap);
		}
		Boolean result = internalMap.get(currentType);
		if (result==null) {

			IPLMDictionaryPublicEntityItf type = flAuthoring.getType_ClassOrInterfaceOrRelationClass(context, currentType);
			if (type!=null) {
				result = type.isKindOf(context, parentType);
			} else {
				result = false;
			}
			internalMap.put(currentType, result);
		}
		return result;
	}

	/**
	 * Takes the public attributes gathered for the instance and removes them from
	 * publicAttributesToSet. They are passed at creation, so setPublicAttributes does not write
	 * them a second time. Returns an empty table when nothing was gathered, and throws when the
	 * instance has no type.
	 */
	protected Hashtable<IPLMDictionaryPublicAttributeItf, Object> createAttributesMapForNewInstance(Context context,
			AbstractInstance abstractInstance) throws FLModelerException {
		if (abstractInstance.type != null) {
			Map<IPLMDictionaryPublicAttributeItf, Object> attributesMap = this.publicAttributesToSet.get(abstractInstance);
			this.publicAttributesToSet.remove(abstractInstance);
			Hashtable<IPLMDictionaryPublicAttributeItf, Object> table = null; 
			if (attributesMap!=null && !attributesMap.isEmpty())
				table = new Hashtable<IPLMDictionaryPublicAttributeItf, Object>(attributesMap);
			else
				table = new Hashtable<IPLMDictionaryPublicAttributeItf, Object>();
			return table;
		} else {
			_logger.debug("Object type is null");
			throw new FLModelerException("Object type is null");
		}
	}

	/**
	 * The order of steps matters. Deletions come first. References come before instances, which
	 * need both ends mapped. Instances come before FL connections, which use instances as
	 * extremities. Attribute writes come after creation, because each target needs a NavBus. Any
	 * exception aborts the transaction unless ignoreContext is set, and is rethrown as an
	 * FLModelerException.
	 */
	public DataContainer patch() throws FLModelerException{
		try {
			validate();
			analyze(); // computes & stores objects in required maps
			// Must run before any creation step: createAttributesMapForNewInstance and
			// createNavBusObjects take their values out of the maps built here.
			analyzeAttributes();
			if (!ignoreContext) {
				// A transaction is started only when none is active, so a transaction the caller
				// already opened is reused and committed here.
				if (!this.context.isTransactionActive()) {
					this.context.start(true);
				}
			}
			deleteObjects();
			createReferences(newReferences);
			createReferences(newRepReferences);
			createRefLinks();
			createInstances();
			createPorts();
			setInterfacesDirection();
			createFLConnections();
			createOccLinks();
			// A failure while adding titles is printed and ignored, so it does not abort the
			// patch.
			try {
				addInstanceTitles(context);	
			} catch (FLModelerException e) {
				e.printStackTrace();
			}
			createFLStreamContainers();
			createRelation();// not yet implemented
			createPath();
			// Runs after all creations so every object with attributes has a NavBus. Values
			// already applied during creation were removed from the map earlier.
			setPublicAttributes();
			setModelerAttributes();
			setInstancesOrders();
			// Comes after setInstancesOrders because reordering adds the reordered objects to
			// modifiedObjects.
			logChanges();
			setFLStreamContainerAttributes();
			deletePath();
			if (!ignoreContext) 
				context.commit();
			// The reloads run after commit and before resetStates, which marks every object and
			// attribute NOCHANGED.
			resetAttributes();
			updateModificationTimeForModifiedObjects();
			resetStates();
		} catch (Exception e) {
			// Errors raised while aborting are only logged, so the caller receives the original
			// exception. An FLModelerException is rethrown unchanged; any other exception is
			// wrapped.
			if (!ignoreContext) {
				if (this.context!=null) {
					try {
						this.context.abort();
					} catch (MatrixException e1) {
						message = "Exception when aborting context";
						_logger.error(message, e1);
						e1.printStackTrace();
					}
				}
			}
			message = "Exception when patching model";
			_logger.error(message, e);
			if (e instanceof FLModelerException) {
				throw (FLModelerException)e;
			} else {
				throw new FLModelerException(message, e);
			}
		}
        return dataContainer;
	}

	/**
	 * Returns the map for object. On first use it creates an empty map and registers it in
	 * attributesToSet, so later puts are kept.
	 */
	private Map<IPLMDictionaryPublicAttributeItf, Object> getOrCreateAttributesMap(Map<AbstractObject, Map<IPLMDictionaryPublicAttributeItf, Object>> attributesToSet, AbstractObject object) {
		Map<IPLMDictionaryPublicAttributeItf, Object> attributesMap = attributesToSet.get(object);
		if (attributesMap==null) {
			attributesMap = new HashMap<IPLMDictionaryPublicAttributeItf, Object>();
			attributesToSet.put(object, attributesMap);
		}
		return attributesMap;
	}

	/**
	 * Sorts each attribute of NEW or CHANGED objects into one of three maps. Public dictionary
	 * attributes go to publicAttributesToSet. The three modeler enum attributes go to
	 * interfaceModelerAttributesToSet for exposition instances and to modelerAttributesToSet
	 * otherwise. Stream containers and stream relations are skipped because their attributes are
	 * written directly. An unknown attribute name or an unconvertible modeler value aborts the
	 * patch.
	 */
	protected void analyzeAttributes() throws FLModelerException {
		modifiedObjects = new HashSet<IdentifiableObject>();
		modelerAttributesToSet = new HashMap<AbstractObject, Map<IPLMDictionaryPublicAttributeItf, Object>>();
		publicAttributesToSet = new HashMap<AbstractObject, Map<IPLMDictionaryPublicAttributeItf, Object>>();
		interfaceModelerAttributesToSet = new HashMap<AbstractObject, Map<IPLMDictionaryPublicAttributeItf, Object>>();
		Map<IPLMDictionaryPublicAttributeItf, Object> attributesMap;
		Map<IPLMDictionaryPublicAttributeItf, Object> interfacesAttributesMap;
		Map<IPLMDictionaryPublicAttributeItf, Object> publicAttributesMap;
		String primitive;
		Object[] modelerAttribute;
		for (AbstractObject object : dataUtil.getUuidToObjectMap().values()) {			// Iterate on every objects in the model
			if (!isFLStreamContainer(object) && !isFLStreamRelation(object)) {
				if (object instanceof IdentifiableObject && object.attributes!=null) {
					// Objects in other states contribute nothing here, so NOCHANGED and DELETED
					// objects get no attribute writes.
					if (object.changeState==ChangeState.NEW || object.changeState==ChangeState.CHANGED) {
						boolean modifiedAttribute = false;
						attributesMap = null;
						publicAttributesMap = null;
						interfacesAttributesMap = null;
						// The type is looked up once per object and reused for every attribute
						// lookup below.
						IPLMDictionaryPublicEntityItf type = flAuthoring.getType_ClassOrInterfaceOrRelationClass(this.context, object.type);
						for (Attribute attribute : object.attributes) {		// iterate on every field that can be set for this object ("names" field, "category" field for references)
							if (attribute==null)
								continue;
							if ("PLMInstance.V_TreeOrder".equals(attribute.name) || attribute.name==null) {	// the tree order is handled by setInstancesOrders
								continue;
							}
							if (ignoreReferenceName(object, attribute)) {
								continue;
							}
							// modelerAttribute[0] = attribute name (== attribute.name)
							// modelerAttribute[1] = attribute value with correct type (Enum class, Integer, Float, Boolean, String) not real attribute type
							modelerAttribute = getModelerAttribute(attribute); 	// Checks if the attribute set for this object is NOT a public attribute
							if (modelerAttribute==null) {						// Means this is a public attribute
								IPLMDictionaryPublicAttributeItf publicAttribute = null;
								// Tries the name on the object's own type first. If that throws
								// and the name is qualified, it retries on the interface named
								// before the first dot. For example, Ext.V_Weight makes it look up
								// interface Ext and then pass the full name to getAttribute.
								try {
									publicAttribute = flAuthoring.getAttribute(context, type, attribute.name);
								} catch (FLModelerException e) {
									// try with qualified attribute name if any
									if (attribute.name!=null && attribute.name.contains(".")) { // classname.attribute_name
										String className = attribute.name.substring(0, attribute.name.indexOf("."));
										if (!className.isEmpty()) {
											try {
												IPLMDictionaryPublicInterfaceItf itf = flAuthoring.getType_Interface(context, className);
												publicAttribute = flAuthoring.getAttribute(context, itf, attribute.name);
											} catch (FLModelerException e1) {
											}
										}
										
									}
								}
			 					// publicAttribute is null only when both lookups failed, and that
			 					// stops the patch.
			 					if (publicAttribute==null) {
			 						message = "Cannot find attribute "+attribute.name;
			 						_logger.error(message);
			 						throw new FLModelerException(message);
			 					}
			 					if (publicAttributesMap==null)
			 						 publicAttributesMap = getOrCreateAttributesMap(this.publicAttributesToSet, object);
			 					boolean isAttrMultiValuated = false;
			 					int attributeMaxLength = 0;	
			 					try {
			 						isAttrMultiValuated = publicAttribute.isMultiValuated(context);
			 					} catch (MatrixException e) {
			 						_logger.debug(message = "Cannot get isAttrMultiValuated for attribute "+ attribute.name);
			 						throw new FLModelerException(message);
			 					}
			 					primitive= flAuthoring.getPrimitive(context, publicAttribute);		// Represents the datatype for this attribute : Boolean, String, Double (instead of Float), Integer
			 					Object attributeValueAsMVAObject;
			 					// The string value is converted according to the attribute's
			 					// primitive type: multi-valued attributes through
			 					// getAttributeValueAsMVAObject, single-valued ones through
			 					// getAttributeValueAsNotNullObject.
			 					if (isAttrMultiValuated) {
			 						attributeValueAsMVAObject = AttributeUtil.getAttributeValueAsMVAObject(primitive, attribute.value);
			 					} else {
			 						attributeValueAsMVAObject = AttributeUtil.getAttributeValueAsNotNullObject(primitive, attribute.value);
			 					}
			 					publicAttributesMap.put(publicAttribute, attributeValueAsMVAObject);
								modifiedAttribute = true;
			 				} else if (modelerAttribute[1]!=null){
			 					IPLMDictionaryPublicAttributeItf modelerAttributeItf = flAuthoring.getAttribute(context, type, attribute.name);
			 					if (attributesMap==null) {
									attributesMap = getOrCreateAttributesMap(this.modelerAttributesToSet, object);
			 					}
			 					if (interfacesAttributesMap==null) 
			 						interfacesAttributesMap = getOrCreateAttributesMap(this.interfaceModelerAttributesToSet, object);
			 					// Direction values of exposition instances are set on their
			 					// relationship, so they go to the interface map.
			 					// setInterfacesDirection writes that map right after instances are
			 					// created.
			 					if (object instanceof ExpositionInstance)
			 						interfacesAttributesMap.put(modelerAttributeItf, modelerAttribute[1]);
			 					else
			 						attributesMap.put(modelerAttributeItf, modelerAttribute[1]);
			 					modifiedAttribute = true;
			 				} else {
			 					message = "Wrong value for attribute "+modelerAttribute[0];
			 					_logger.error(message);
			 					throw new FLModelerException(message);
			 				}
						}
						// Only CHANGED objects are recorded as modified; NEW objects are already
						// tracked through newObjects.
						if (modifiedAttribute && object.changeState==ChangeState.CHANGED && object instanceof  IdentifiableObject) {
							modifiedObjects.add((IdentifiableObject)object);
						}
				}
				}
			}
		}
	}
	
	/**
	 * True only with noBLCallForNewReferences set, for the plain "name" attribute of a reference
	 * or rep reference.
	 */
	private boolean ignoreReferenceName(AbstractObject object, Attribute attribute) {
		return this.noBLCallForNewReferences && (object instanceof Reference || object instanceof RepReference) && "name".equals(attribute.name);
	}

	/**
	 * Recognizes three modeler attributes by exact name and converts their integer string to the
	 * matching direction or category enum. Any other name returns null, which the caller treats as
	 * a public attribute. For example, RFLPLMFlowReference.V_Category with value "2" returns the
	 * name paired with FlowCategory.valueOf(2).
	 */
	private Object[] getModelerAttribute(Attribute attributeObject) {
		String name = null;
		Object value = null;
		if ("RFLPLMFlowExpositionInstance.V_Direction".equals(attributeObject.name)) {
			name = attributeObject.name;
			value = FunctionalDirection.valueOf(getIntegerValue(attributeObject.value));
		} else if ("RFLPLMFlowReference.V_Category".equals(attributeObject.name)) {
			name = attributeObject.name;
			value = FlowCategory.valueOf(getIntegerValue(attributeObject.value));
		} else if ("RFLVPMSystemTypeExpositionInstance.V_Direction".equals(attributeObject.name)) {
			name = attributeObject.name;
			value = LogicalDirection.valueOf(getIntegerValue(attributeObject.value));
		}
		if (name!=null)
			return new Object[] { name, value };
		else
			return null;
	}

	/**
	 * Returns null instead of throwing for null or non-integer text: "3" gives 3 and "abc" gives
	 * null.
	 */
	private Integer getIntegerValue(String value) {
		if (value!=null) {
			try {
				return Integer.parseInt(value);
			} catch (NumberFormatException nfe) {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Writes each listed container's attributes by name directly on its business object. New
	 * containers get their physical id in createFLStreamContainers, which runs earlier. A
	 * container without a physical id stops the patch.
	 */
	private void setFLStreamContainerAttributes() throws MatrixException, FLModelerException {
		AttributeList attributeList;
		List<Attribute> attributes;
		for (Entity entity : flStreamContainersAttr) {
			attributeList = new AttributeList();
			attributes = entity.attributes;
			if (entity.physicalid!=null && !entity.physicalid.equals("")) {
				BusinessObject busObj = new BusinessObject(entity.physicalid);
				boolean isOpen = busObj.isOpen();
				// The object is opened only when it is not already open, and only then closed in
				// finally, so an object that was already open stays open.
				if (!isOpen) {
					busObj.open(context);
				}
				try {
					for (Attribute attribute : attributes) {
						attributeList.addElement(new matrix.db.Attribute(new AttributeType(attribute.name), attribute.value));
					}
					busObj.setAttributeValues(context, attributeList);
				} finally {
					if (!isOpen) {
						busObj.close(context);
					}
				}
			} else {
				throw new FLModelerException("Can not modify attribute for " + entity.type);
			}
		}
	}

	/**
	 * For each container with a physical id, builds one Element for each uuid of each path and
	 * adds the path with its attributes to the container. An element's kind is 1 for a business
	 * object and 2 for a relationship, decided from the object's oxid. Its identifiers come from a
	 * select query.
	 */
	private void createPath() throws MatrixException, CommonWebException {
		for (Entity contain : newPaths.keySet()) {
			List<Path> paths=newPaths.get(contain);
			if (contain.physicalid!=null) {
				BusinessObject busObj = new BusinessObject(contain.physicalid);
				busObj.open(context);
				for (Path path : paths) {
					Element[] listOfElement=new Element[path.uuids.size()];
					int count = 0;
					for (String uuid : path.uuids) {
						AbstractObject obj = dataUtil.getUuidToObjectMap().get(uuid);
						if (obj!=null && obj instanceof IdentifiableObject) {
							IdentifiableObject modelerObj = (IdentifiableObject) obj;
							INavBus navBusObject = mObjectToNavBus.get(modelerObj);
							String physicalid = null;
				            boolean isRelationship = false;
							// An object with no NavBus falls back to resolving its physical id
							// through the oxid services. An object found through its NavBus uses
							// the oxid held by that NavBus.
							if (navBusObject==null) {
								if(modelerObj.physicalid!=null) {
									Oxid oxid = flAuthoring.oxidServices.getOxidFromPid(context, modelerObj.physicalid);
									isRelationship = (oxid.getKind()==BaseKind.connection);
					                physicalid = oxid.getPhysicalid();
								}
							}else if (navBusObject instanceof IOxIdentifiable) {
				                isRelationship = (((IOxIdentifiable) navBusObject).getOxid().getKind()==BaseKind.connection);
				                physicalid = ((IOxIdentifiable) navBusObject).getOxid().getPhysicalid();
							}
						
							  // Create a StringList to hold the select expressions
			                StringList selectStmts = new StringList(3);
			                // Populate it with required information 
			                selectStmts.addElement(ATTR_LOGICALID);
			                selectStmts.addElement(ATTR_MAJORID);
			                selectStmts.addElement(ATTR_UPDATESTAMP);

			                String[] oids = new String[]{physicalid};

			                String typeSelect = "type"; 
			                if (isRelationship) 
			                {
			                    typeSelect = "type";
			                }
			                selectStmts.addElement(typeSelect);

			                String logicalid = null;
			                String majorid = null;
			                String updatestamp = null;
			                String type = null;
			                // Business objects and relationships are queried through separate
			                // select calls. Each call gets one id, so the single result is read at
			                // index 0.
			                if (!isRelationship) 
			                {
			                    BusinessObjectWithSelectList objList = 
			                            BusinessObject.getSelectBusinessObjectData(context, oids, selectStmts);
			                    BusinessObjectWithSelect objInfo = (BusinessObjectWithSelect)objList.get(0);
			                    // Get the required information on this object
			                    logicalid = objInfo.getSelectData(ATTR_LOGICALID);
			                    majorid = objInfo.getSelectData(ATTR_MAJORID);
			                    updatestamp = objInfo.getSelectData(ATTR_UPDATESTAMP);
			                    type = objInfo.getSelectData(typeSelect);
			                }else
			                {
			                    RelationshipWithSelectList relList = 
			                        matrix.db.Relationship.getSelectRelationshipData(context, oids, selectStmts);
			                    RelationshipWithSelect relInfo = (RelationshipWithSelect)relList.get(0);
			                    // Get the required information on this relationship
			                    logicalid = relInfo.getSelectData(ATTR_LOGICALID);
			                    majorid = relInfo.getSelectData(ATTR_MAJORID);
			                    updatestamp = relInfo.getSelectData(ATTR_UPDATESTAMP);
			                    type = relInfo.getSelectData(typeSelect);
			                }
			                
			                int kind = 1;
			                if (isRelationship) {
			                	kind = 2;
			                }
			                // The element's index is its position in the path. count also advances
			                // for unresolved uuids, so later elements keep their positions.
			                listOfElement[count]=new Element(count,kind,type,physicalid,majorid,logicalid,updatestamp,false);
			                count++;
						} else {
							count++;
						}
					}
					AttributeList attributeList = new AttributeList();
					for (Attribute attribute : path.attributes) {
						attributeList.addElement(new matrix.db.Attribute(new AttributeType(attribute.name), attribute.value));
					}
					// A path is added only when it has at least one uuid.
					if (listOfElement.length!=0)
						busObj.addPath(context,path.type,listOfElement,attributeList);
				}
				busObj.close(context);
			}
		}
	}

	private void createRelation() throws MatrixException {
	}
	/**
	 * Removes all collected path ids in one call; when none were collected, it does nothing.
	 */
	private void deletePath() throws MatrixException {
		if (deletePathids!=null && !deletePathids.isEmpty())
			matrix.db.Path.remove(context, deletePathids.toArray(new String[0]), false);
		
	}

	/**
	 * Creates each new container as a composee of the entity that holds its FLStreamRelation. Its
	 * name is a random UUID, its policy is the type's first policy, and its revision is the string
	 * that policy gives for (0, 0). The business type is matched by name among all types; if none
	 * matches, it is built from the name and the context vault. A container for which no owning
	 * relation is found is not created here.
	 */
	private void createFLStreamContainers() throws MatrixException {
		for (Entity entity : newFlStreamContainers) {
			String objectId=UUID.randomUUID().toString();
			BusinessTypeList busTypes=BusinessType.getBusinessTypes(context);
			BusinessType businessType=null;
			for (Iterator iter = busTypes.iterator(); iter.hasNext();) {
				BusinessType bt = (BusinessType) iter.next();
				if (bt.getName().equals(entity.type)) {
					businessType = bt;
					break;
				}
			}
			if (businessType==null) {
				businessType = new BusinessType(entity.type, context.getVault());
			}
			PolicyList policyList = businessType.getPolicies(context);
			Policy policy = (Policy)policyList.get(0);
			String revision = policy.getRevisionString(context, 0, 0);
			
			BusinessObject busObj = new BusinessObject(businessType.getName(),objectId,revision,null);
			
			Set<Relationship> set = newFlStreamRelations.keySet();
			Relationship relationship = null;
			Entity toEntity = null;
			for (Relationship relation : set) {
				// The owner is the entity holding a relation whose toUuid equals this container's
				// uuid. The first match wins.
				if (relation.toUuid.equals(entity.uuid)) {
					relationship = relation;
					toEntity = newFlStreamRelations.get(relation);
					break;
				}
			}
			if (relationship!=null && toEntity!=null ) {
				String physicalIdOfContainer =null;
				// The composer id comes from the owner's NavBus and stays null when the owner has
				// none.
				INavBus navBusObject = mObjectToNavBus.get(toEntity);
				if (navBusObject instanceof IOxIdentifiable) {
					IOxIdentifiable oxIdentifiable = (IOxIdentifiable) navBusObject;
					physicalIdOfContainer = oxIdentifiable.getOxid().getPhysicalid();
				}
				ComposeeParameters composeParam = new ComposeeParameters();
				composeParam.setPolicy(policy.getName());
				composeParam.composerId(physicalIdOfContainer);
				composeParam.setRelType(relationship.type); 
				busObj.createAsComposee(context, composeParam);
				// The new physical id is stored on the entity so that createPath and
				// setFLStreamContainerAttributes can open the object.
				entity.physicalid=busObj.getPhysicalId(context);
			}
		}
	}

	private void validate() throws FLModelerException {
	}

	/**
	 * Marks every object and attribute NOCHANGED, so the returned container reads as saved. It
	 * runs only after commit and reload have succeeded.
	 */
	private void resetStates() {
		for (AbstractObject object : dataUtil.getUuidToObjectMap().values()) {
			object.changeState = ChangeState.NOCHANGED;
			if (object.attributes!=null) {
				for (Attribute attribute : object.attributes) {
					attribute.state = ChangeState.NOCHANGED;
				}
			}
		}
	}

	/**
	 * Deletes in three stages: implement links one by one, FL connections one by one, then all
	 * deleted instances in a single bulk delete. Each deleted object is removed from its parent
	 * reference's lists and from both maps before its database call.
	 */
	private void deleteObjects() throws CommonWebException, Exception {
		// Delete suppressed connections
		for (Connection implementLink : deletedImplementLinks) {
			INavBus navBusObject = mObjectToNavBus.get(implementLink);
			if (navBusObject instanceof INavBusObject) {
				Reference parent = deletedObjectToParent.get(implementLink);
				// analyze stores a parent for every object it adds to a deletion list, so this is
				// the reference that listed the connection.
				parent.connections.remove(implementLink);
				objectRemoved(implementLink, navBusObject);
				flAuthoring.ilAuthoringServices.deleteImplementConnection(context, (INavBusObject) navBusObject);
			} else {
				_logger.warn("Cannot find implement link to delete");
			}
		}
		for (Connection connection : deletedFLConnections) {
			INavBus navBusObject = mObjectToNavBus.get(connection);
			if (navBusObject instanceof INavBusObject) {
				Reference parent = deletedObjectToParent.get(connection);
				parent.connections.remove(connection);
				objectRemoved(connection, navBusObject);
				flAuthoring.flAuthoringServices.deleteFLConnection(context, (INavBusObject) navBusObject);
			} else {
				_logger.warn("Cannot find FL connection to delete");
			}
		}
		if (!deletedInstances.isEmpty()) {
			List<INavBusConnection> connectionsToDelete = new ArrayList<INavBusConnection>();
			for (AbstractInstance abstractInstance : deletedInstances) {
				INavBus navBusObject = mObjectToNavBus.get(abstractInstance);
				if (navBusObject instanceof INavBusConnection) {
					Reference reference = deletedObjectToParent.get(abstractInstance);
					// The instance is removed from all four child lists, because analyze collected
					// it from whichever of them held it.
					reference.instances.remove(abstractInstance);
					reference.dataInstances.remove(abstractInstance);
					reference.expositionInstances.remove(abstractInstance);
					reference.repInstances.remove(abstractInstance);
					objectRemoved(abstractInstance, navBusObject);
				} else {
					_logger.warn("Cannot find all instances to delete");
				}
				connectionsToDelete.add((INavBusConnection) navBusObject);
			}
			flAuthoring.connectionAuthoringServices.delete(context, connectionsToDelete, new Hashtable<>());
		}
	}

	/**
	 * Removes the object from both maps and notifies dataUtil, so later steps and the returned
	 * container no longer hold it.
	 */
	protected void objectRemoved(AbstractObject object, INavBus navBusObject) {
		unmap(object, navBusObject);
		dataUtil.objectRemoved(object);
	}

	/**
	 * For each reference listed in toReorderChildrenRefsUUIDs, sorts all its children by
	 * V_TreeOrder and asks the reorder service to persist that order for the NEW or CHANGED
	 * children. If the call fails, it retries with only those children kept in the ordered list. A
	 * second failure is logged and the patch goes on. Objects the service reports as reordered are
	 * added to modifiedObjects.
	 */
	private void setInstancesOrders() throws CommonWebException, FLModelerException {
		if (dataContainer.toReorderChildrenRefsUUIDs!=null) {
			AbstractObject abstractRef;
			for (String uuid : dataContainer.toReorderChildrenRefsUUIDs) {
				abstractRef = dataUtil.getUuidToObjectMap().get(uuid);
				if (abstractRef instanceof Reference) {
					Reference ref = (Reference)abstractRef;
					// The four child lists are merged before sorting, so the order is computed
					// over all children of the reference.
					List<AbstractInstance> orderedChildren = new ArrayList<AbstractInstance>();
					orderedChildren.addAll(ref.instances);
					orderedChildren.addAll(ref.expositionInstances);
					orderedChildren.addAll(ref.dataInstances);
					orderedChildren.addAll(ref.repInstances);
					sort(orderedChildren);
					List<AbstractInstance> modifiedOrNewInstances = orderedChildren.stream().filter(
							instance -> instance.changeState==ChangeState.CHANGED || instance.changeState==ChangeState.NEW
							).collect(Collectors.toList());
					List<INavBus> orderedChildrenNavBus = orderedChildren.stream()
							.map(instance -> mObjectToNavBus.get(instance)).collect(Collectors.toList());
					List<INavBus> navBusToReorder = modifiedOrNewInstances.stream()
							.map(instance -> mObjectToNavBus.get(instance)).collect(Collectors.toList());
					if (!orderedChildrenNavBus.isEmpty() && !navBusToReorder.isEmpty()) {
						List<INavBus> navBusReordered = null;
						try {
							navBusReordered = flAuthoring.reorderServices.persistentReorder(context, orderedChildrenNavBus, navBusToReorder, null);
						} catch (CommonWebException cwe) {
							_logger.warn("Cannot persist order for all objects, try to persist order for modified objects only");
							// retainAll keeps the sorted order and drops the unchanged children,
							// so the retry only places the ones being reordered.
							orderedChildrenNavBus.retainAll(navBusToReorder);
							if (!orderedChildrenNavBus.isEmpty()) {									
								try {
									navBusReordered = flAuthoring.reorderServices.persistentReorder(context, orderedChildrenNavBus, navBusToReorder, null);
								} catch (CommonWebException cwe2) {
									_logger.warn("Cannot persist order for modified objects");
								}
							}
						}
						if (navBusReordered!=null) {
							for (INavBus navBusObject : navBusReordered) {
								String physicalid = flAuthoring.getPhysicalid(navBusObject);
								AbstractObject modelerObject = dataUtil.getObjectByPhysicalid(physicalid);
								if (modelerObject instanceof IdentifiableObject)
									this.modifiedObjects.add((IdentifiableObject) modelerObject);
							}
						}
					}
				} else {
					_logger.warn("A reference is expected");
				}
			}
		}
	}

	/**
	 * Orders instances by their numeric V_TreeOrder attribute. A missing, null or non-numeric
	 * value maps to Double.MAX_VALUE, so those instances sort after every numbered one. For
	 * example, orders "2", none and "0.5" sort as 0.5, 2, none. Collections.sort is stable, so
	 * equal positions keep their list order. Each instance must have a non-null attribute list.
	 */
	private <T extends AbstractInstance> void sort(List<T> instanceWithChildren) {
		Map<AbstractInstance, Double> modelerInstanceToPosition = new HashMap<AbstractInstance, Double>();
		for (AbstractInstance abstractInstance : instanceWithChildren) {
			Optional<Attribute> findFirst = abstractInstance.attributes.stream().filter(attr -> "PLMInstance.V_TreeOrder".equals(attr.name)).findFirst();
			if (findFirst.isPresent()) {
				Attribute orderAttribute = findFirst.get();
				try {
					modelerInstanceToPosition.put(abstractInstance, orderAttribute.value!=null ? Double.valueOf(orderAttribute.value) : Double.MAX_VALUE);
				} catch (NumberFormatException e) {
					modelerInstanceToPosition.put(abstractInstance, Double.MAX_VALUE);
				}
			} else {
				modelerInstanceToPosition.put(abstractInstance, Double.MAX_VALUE);
			}
		}
		Collections.sort(instanceWithChildren, new Comparator<T>() {

			@Override
			public int compare(T instance1, T instance2) {
				return modelerInstanceToPosition.get(instance1)==null? -1: modelerInstanceToPosition.get(instance1).compareTo(modelerInstanceToPosition.get(instance2));
			}
		});
	}

	/**
	 * Applies only with the addInstanceTitle option. It handles each new instance whose target
	 * reference is also new and which has no PLM_ExternalID of its own, and sets that attribute to
	 * the target's name plus ".1". The name comes from the target's V_Name in the container or,
	 * failing that, from the database. For example, a target named Pump gives Pump.1.
	 * setPublicAttributes writes the value later in patch.
	 */
	private void addInstanceTitles (Context context) throws FLModelerException {
		if (dataContainer.options!=null && dataContainer.options.contains("addInstanceTitle")) {
			Map<IPLMDictionaryPublicAttributeItf, Object> map;
			for (IdentifiableObject identifiableObject : this.newObjects) {
				if (identifiableObject instanceof AbstractInstance) {
					AbstractInstance abstractInstance = (AbstractInstance) identifiableObject;
					AbstractObject target = dataUtil.getUuidToObjectMap().get(abstractInstance.toUuid);
					if (target!=null && target.changeState==ChangeState.NEW) {
						if (identifiableObject.attributes!=null && !identifiableObject.attributes.stream().anyMatch(attr -> "PLMInstance.PLM_ExternalID".equals(attr.name))) {
							String moniker = null;
							if (target.attributes!=null) {
								Optional<Attribute> findFirst = target.attributes.stream().filter(attr -> "PLMEntity.V_Name".equals(attr.name)).findFirst();
								if (findFirst.isPresent())
									moniker = findFirst.get().value; 
							}
							// When the container gives no name, it is read through the target's
							// NavBus. The target is new, so it was created and mapped earlier in
							// patch.
							if (moniker == null || moniker.isEmpty()) {
								INavBus toNavBus = mObjectToNavBus.get(target);
								IPLMDictionaryPublicAttributeItf nameDico=flAuthoring.getAttribute(context, flAuthoring.getType_Class(context, target.type), "PLMEntity.V_Name");
								try {
									Map<IPLMDictionaryPublicAttributeItf, Object> publicAttributes = flAuthoring.attrAccess.getNavBusPublicAttributes(context, toNavBus, Collections.singletonList(nameDico));
									if (publicAttributes!=null && publicAttributes.size()==1) {
										Object value = publicAttributes.get(nameDico);
										if (value instanceof String) {
											moniker = (String) value;
										}
									}
								} catch (CommonWebException | MatrixException e) {
									throw new FLModelerException("Cannot get reference title", e);
								}
							}
							if (moniker!=null && !moniker.isEmpty()) {
								IPLMDictionaryPublicAttributeItf dico = flAuthoring.getAttribute(context, flAuthoring.getType_Class(context, identifiableObject.type), "PLMInstance.PLM_ExternalID");
								map = getOrCreateAttributesMap(publicAttributesToSet, identifiableObject);
								map.put(dico, moniker+".1");
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Writes the direction values gathered for exposition instances onto their NavBus objects. It
	 * runs after instance creation, so each instance has a NavBus, and before FL connections are
	 * created.
	 */
	private void setInterfacesDirection() throws FLModelerException {
		Map<INavBus, Map<IPLMDictionaryPublicAttributeItf, Object>>  objectAttributesToSet = getAttributesToSet(this.interfaceModelerAttributesToSet);
		try {
			if (!objectAttributesToSet.isEmpty())
				flAuthoring.flAuthoringServices.setNavBusFLModelerAttributes(context, objectAttributesToSet);
		} catch (CommonWebException | MatrixException e) {
			e.printStackTrace();
			message = "Exception when setting public attributes";
			_logger.error(message, e);
			throw new FLModelerException(message, e);
		}
	}
	
	/**
	 * Sends every remaining public attribute in one bulk call. Values applied during creation were
	 * already removed, and objects whose maps are empty are skipped by getAttributesToSet.
	 */
	private void setPublicAttributes() throws FLModelerException {
		Map<INavBus, Map<IPLMDictionaryPublicAttributeItf, Object>>  objectAttributesToSet = getAttributesToSet(this.publicAttributesToSet);
		try {
			if (!objectAttributesToSet.isEmpty())
				flAuthoring.attrAccess.setNavBusPublicAttributes_bulk(context, objectAttributesToSet);
		} catch (CommonWebException | MatrixException e) {
			e.printStackTrace();
			message = "Exception when setting public attributes";
			_logger.error(message, e);
			throw new FLModelerException(message, e);
		}
	}

	/**
	 * Writes the direction and category values of objects other than exposition instances through
	 * the FL modeler attribute service, in one call.
	 */
	private void setModelerAttributes() throws FLModelerException {
		Map<INavBus, Map<IPLMDictionaryPublicAttributeItf, Object>>  objectAttributesToSet = getAttributesToSet(this.modelerAttributesToSet);
		try {
			if (!objectAttributesToSet.isEmpty())
				flAuthoring.flAuthoringServices.setNavBusFLModelerAttributes(context, objectAttributesToSet);
		} catch (CommonWebException | MatrixException e) {
			e.printStackTrace();
			message = "Exception when setting modeler attributes";
			_logger.error(message, e);
			throw new FLModelerException(message, e);
		}
	}

	 /**
	  * Runs only with a change action id and at least one modified object. It logs an Update event
	  * for each modified entity and for each modified relationship whose owner and target have
	  * physical ids, all inside one MODIFY userfact. A relationship event carries the owner id and
	  * uses the target as its instance-of id. Relationships without those ids are logged as errors
	  * and skipped.
	  */
	 private void logChanges() throws MatrixException {
		if (this.changeActionId!=null && !this.modifiedObjects.isEmpty()) {
			List<LWCEvent> events = new ArrayList<LWCEvent>();
			for (IdentifiableObject object : modifiedObjects) {
				LWCEvent event = null;
				if (object instanceof Relationship) {
					Relationship relationship = (Relationship) object;
					Entity owner = dataUtil.getOwner(relationship);
					Entity target = dataUtil.getTarget(relationship);
					if (owner!=null && owner.physicalid!=null && target!=null && target.physicalid!=null) {
						event = new LWCEvent(object.physicalid, true, "Update", "");
						event.setOwnerId(owner.physicalid);
						event.setInstanceOf(target.physicalid);
					} else {
						_logger.error("Cannot log MODIFY event for a relationship since its from or to physicalid is null");
					}
				} else if (object instanceof Entity) {
					event = new LWCEvent(object.physicalid, false, "Update", "");
				}
				if (event!=null)
					events.add(event);
			}
			if (!events.isEmpty()) {
				LWCServices.beginUserfact(context, "MODIFY", "");
				LWCServices.logEvents(context, events);
				LWCServices.endUserfact(context);
			}
		}
		
	}
	
	/**
	 * Converts a map keyed by modeler object into one keyed by NavBus, skipping empty maps. An
	 * object with values but no NavBus stops the patch, so this must run only after every such
	 * object has been created or loaded.
	 */
	private Map<INavBus, Map<IPLMDictionaryPublicAttributeItf, Object>> getAttributesToSet(Map<AbstractObject, Map<IPLMDictionaryPublicAttributeItf, Object>> inputMap) throws FLModelerException {
		List<AbstractObject> orderedObject = dataUtil.getUuidToObjectMap().values().stream().filter(x -> inputMap.containsKey(x)).collect(Collectors.toList());
		Map<INavBus, Map<IPLMDictionaryPublicAttributeItf, Object>>  objectAttributesToSet = new HashMap<INavBus, Map<IPLMDictionaryPublicAttributeItf, Object>>();
		for (AbstractObject abstractObject : orderedObject) {
			Map<IPLMDictionaryPublicAttributeItf, Object> attributesMap = inputMap.get(abstractObject);
			if (!attributesMap.isEmpty()) {
				INavBus navBusObject = mObjectToNavBus.get(abstractObject);
				if (navBusObject != null)
					objectAttributesToSet.put(navBusObject, attributesMap);
				else {
					message = "Cannot find NavBus for a modeler object when setting object attributes";
					_logger.error(message);
					throw new FLModelerException(message);
				}
			}
		}
		return objectAttributesToSet;
	}
	
	protected void createPorts() throws FLModelerException {
	}

	/**
	 * For each group of new FL connections sharing a type key, it creates one proxy per connection
	 * under that connection's parent reference. It then resolves the source and target paths into
	 * lists of instance connections. The functional or logical creation service is chosen by
	 * whether the type is a kind of RFLPLMFunctionalConnection. Created connections are mapped
	 * back by index through the proxy list, and any failure is wrapped in a single
	 * FLModelerException.
	 */
	protected void createFLConnections() throws FLModelerException {
		boolean checkCompatibility = dataContainer.options!=null && dataContainer.options.contains("checkCompatibility");
		Boolean isFunctionalFlow = null;
		try {
			for (Entry<List<Object>, List<Connection>> entry : newFLConnections.entrySet()) {
				// get the type and interface to apply on the service
				isFunctionalFlow = null;
				List<Object> key = entry.getKey();
				List<INavBusObject> parents = new ArrayList<INavBusObject>();
				List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> values = new ArrayList<Hashtable<IPLMDictionaryPublicAttributeItf, Object>>();
				// Index 0 of the key is the type name, index 2 is the extension list; see
				// getTypesAsList.
				IPLMDictionaryPublicClassItf type = flAuthoring.dico.getClass(context, (String) key.get(0));
				if (isFunctionalFlow==null) {
					isFunctionalFlow = type.isKindOf(context, "RFLPLMFunctionalConnection");
				}
				IPLMDictionaryPublicInterfaceItf secondaryType = null;
				List<IPLMDictionaryPublicInterfaceItf> extensions = null;
				List<Connection> connections = entry.getValue();
				INavBus navBusObject;
				for (int i = 0; i < connections.size(); i++) {
					Connection connection = connections.get(i);
					navBusObject = mObjectToNavBus.get(dataUtil.getUuidToObjectMap().get(connection.parentUuid));
					if (navBusObject instanceof INavBusObject) {
						parents.add((INavBusObject) navBusObject);
						values.add(new Hashtable<>()); // currently no attributes are set on FL connection
					} else {
						message = "Cannot get INavBusObject owner of FL connection";
						_logger.error(message);
						throw new FLModelerException(message);
					}
				}
				// Each extension must be a String naming a dictionary interface; anything else
				// stops the patch.
				if (!((List) key.get(2)).isEmpty()) {
					extensions = new ArrayList<IPLMDictionaryPublicInterfaceItf>();
					for (Object extension : (List<Object>) key.get(2)) {
						if (extension instanceof String) {
							extensions.add(flAuthoring.dico.getInterface(context, (String) extension));
						} else {
							message = "Wrong extensions found when creating FL connections";
							_logger.error(message);
							throw new FLModelerException(message);
						}
					}
				}
				List<IMdProxy> proxies = flAuthoring.proxyFactory.createBusinessObjectsProxyFromType(context, null, type,
						secondaryType, extensions, parents, null, parents.size(), null);
				Map<IMdProxy, List<List<INavBusConnection>>> proxyToExtremities = new HashMap<IMdProxy, List<List<INavBusConnection>>>();
				// Proxies and connections are paired by index, so exactly one proxy per connection
				// is required.
				if (proxies != null && proxies.size() == connections.size()) {
					for (int i = 0; i < connections.size(); i++) {
						Connection connection = connections.get(i);
						List<List<INavBusConnection>> extremities = new ArrayList<>();
						List<INavBusConnection> source = getExtremities(connection.sourcePath);
						List<INavBusConnection> target = getExtremities(connection.targetPath);
						// With the checkCompatibility option, the last instance on the source path
						// and the last instance on the target path must lead to the same object.
						if (checkCompatibility)
							checkCompatibility(source.isEmpty() ? null : source.get(source.size() - 1),
									target.isEmpty() ? null : target.get(target.size() - 1));
						extremities.add(source);
						extremities.add(target);
						proxyToExtremities.put(proxies.get(i), extremities);
					}
					Map<IMdProxy, INavBusObject> proxyToConnection;
					if (isFunctionalFlow) {
						proxyToConnection = flAuthoring.flAuthoringServices
								.createFunctionalConnectionsBetweenExpositionInstances(context, proxyToExtremities);
					} else {
						proxyToConnection = flAuthoring.flAuthoringServices
								.createLogicalConnectionsBetweenExpositionInstances(context, proxyToExtremities);
					}
					if (proxyToConnection != null && proxyToConnection.size() == entry.getValue().size()) {
						for (int i = 0; i < proxyToConnection.size(); i++) {
							INavBusObject connection = proxyToConnection.get(proxies.get(i));
							if (connection == null) {
								message = "Exception when creating FL connections";
								_logger.error(message);
								throw new FLModelerException(message);
							} else {
								map(connections.get(i), connection);
							}
						}
					}
				} else {
					message = "Exception when creating FL connections";
					_logger.error(message);
					throw new FLModelerException(message);
				}
			}
		} catch (Exception e) {
			message = "Exception when creating FL connections";
			_logger.error(message, e);
			throw new FLModelerException(message, e);
		}
	}

	/**
	 * Passes only when both extremities exist and their to-objects have the same non-null physical
	 * id. Every other case throws, including a null side. For example, two instances of the same
	 * reference pass, while instances of different references fail.
	 */
	public void checkCompatibility(INavBusConnection source, INavBusConnection target) throws FLModelerException {
		if (source != null && target != null) {
			INavBusObject fromSource = source.getTo();
			INavBusObject fromTarget = target.getTo();
			if (fromSource != null && fromTarget != null) {
				String physicalidSource = flAuthoring.getPhysicalid(fromSource);
				String physicalidTarget = flAuthoring.getPhysicalid(fromTarget);
				if (physicalidSource != null && physicalidSource.equals(physicalidTarget)) {
					return;
				}
			}
		}
		throw new FLModelerException("The 2 extremities are not compatible");
	}

	/**
	 * Creates each ref-to-ref implement link as a scope link between the NavBus objects of the two
	 * entities in linkToPointedObjects, then maps the link to the returned connection. Both ends
	 * need an INavBusObject. A missing end, or a result without a connection, stops the patch, and
	 * the service's error status is added to the message when there is one.
	 */
	protected void createRefLinks() throws Exception {
		Object[] input;
		for (Entry<List<Object>, List<Connection>> entry : newRefLinks.entrySet()) {
			IPLMDictionaryPublicClassItf linkType = flAuthoring.getType_Class(context, (String) entry.getKey().get(0));
			List<Connection> connections = entry.getValue();
			for (Connection connection : connections) {
				input = this.linkToPointedObjects.get(connection);
				// Both ends are entities here, because getPointedObjects rejects mixed kinds and
				// only entity-sourced links reach newRefLinks.
				INavBus sourceNavBusObject = mObjectToNavBus.get(input[0]);
				INavBus targetNavBusObject = mObjectToNavBus.get(input[1]);
				if (sourceNavBusObject instanceof INavBusObject && targetNavBusObject instanceof INavBusObject) {
					ScopeLinkOutputInfo scopeLinkOutputInfo = flAuthoring.ilAuthoringServices.createScopeLink(context,
							linkType, (INavBusObject) sourceNavBusObject, (INavBusObject) targetNavBusObject, false);
					if (scopeLinkOutputInfo != null && scopeLinkOutputInfo.getConnection() != null) {
						map(connection, scopeLinkOutputInfo.getConnection());
					} else {
						message = "Cannot create ref-ref link";
						if (scopeLinkOutputInfo != null && scopeLinkOutputInfo.getErrorStatusValue() != null) {
							message += ": " + scopeLinkOutputInfo.getErrorStatusValue().toString();
						}
						_logger.error(message);
						throw new FLModelerException(message);
					}
				} else {
					message = "Exception when creating ref links";
					_logger.error(message);
					throw new FLModelerException(message);
				}
			}
		}
	}
	
	/**
	 * Returns the status text of the first result that has no connection, the text "null" when
	 * that status is null, or null when every link was created.
	 */
	private String checkLinks(List<LinkOutputAndErrorInfo> output) {
		String errorMessage = null;
        for (LinkOutputAndErrorInfo linkOutputAndErrorInfo : output) {
        	if (linkOutputAndErrorInfo.getConnection() == null) {
        		errorMessage = linkOutputAndErrorInfo.getStatusValue()!=null? linkOutputAndErrorInfo.getStatusValue().toString(): "null";
        		break;
        	}
		}
        return errorMessage;
	}

	/**
	 * Maps each object on an occurrence path to its NavBus, in path order. Each NavBus must be a
	 * connection, meaning an instance; anything else stops the patch.
	 */
	private List<INavBusConnection> getNavBusConnectionsFromPath(List<AbstractObject> path) throws FLModelerException {
		List<INavBusConnection> result = new ArrayList<INavBusConnection>();
		INavBus navBusObject;
		for (AbstractObject abstractObject : path) {
			navBusObject = mObjectToNavBus.get(abstractObject);
			if (navBusObject instanceof INavBusConnection) {
				result.add((INavBusConnection) navBusObject);
			} else {
				message = "Wrong nav bus object found for an occ link";
				_logger.error(message);
				throw new FLModelerException(message);
			}
		}
		return result;
	}

	/**
	 * Accepts a NavBus of any kind, for paths that end on a connection or a port. Only a missing
	 * NavBus stops the patch.
	 */
	private List<INavBus> getNavBusesFromPath(List<AbstractObject> path) throws FLModelerException {
		List<INavBus> result = new ArrayList<INavBus>();
		INavBus navBusObject;
		for (AbstractObject abstractObject : path) {
			navBusObject = mObjectToNavBus.get(abstractObject);
			if (navBusObject != null) {
				result.add(navBusObject);
			} else {
				message = "Nav bus found for an occ link pointing to a connection or a port";
				_logger.error(message);
				throw new FLModelerException(message);
			}
		}
		return result;
	}

	/**
	 * For each type group, splits the occurrence links into two sets: those whose two paths both
	 * end on a Relationship, and those where either end is a Connection or a Port. Each set is
	 * created in one bulk call. Results are checked with checkLinks and mapped back by index, so
	 * the service must return one result per input, in input order. Links with an empty end, or
	 * that fit neither set, are not created here.
	 */
	protected void createOccLinks() throws Exception {
		Object[] input;
		for (Entry<List<Object>, List<Connection>> entry : newOccLinks.entrySet()) {
			IPLMDictionaryPublicClassItf linkType = flAuthoring.getType_Class(context, (String) entry.getKey().get(0));
			List<List<INavBusConnection>> connections = new ArrayList<>();
			List<List<INavBusConnection>> connectedTo = new ArrayList<>(); 
			List<List<INavBus>> objects = new ArrayList<>();
			List<List<INavBus>> objectsConnectedTo = new ArrayList<>();
			List<Connection> connectionLinks = new ArrayList<>();
			List<Connection> objectLinks = new ArrayList<>();
			List<Connection> occLinks = entry.getValue();
			for (Connection connection : occLinks) {
				input = this.linkToPointedObjects.get(connection);
				// Both ends are lists here, because only list-sourced links reach newOccLinks.
				List<?> source = (List<?>) input[0];
				List<?> target = (List<?>) input[1];
				if (source != null && !source.isEmpty() && target != null && !target.isEmpty()) {
					// Paths that end on instances on both sides go to the instance-based link
					// service.
					if (source.get(source.size()-1) instanceof Relationship && target.get(target.size()-1) instanceof Relationship) {
						List<INavBusConnection> sourceBusList = getNavBusConnectionsFromPath((List<AbstractObject>) source);
						List<INavBusConnection> targetBusList = getNavBusConnectionsFromPath((List<AbstractObject>) target);
						if (!sourceBusList.isEmpty() && !targetBusList.isEmpty()) {
							connections.add(sourceBusList);
							connectedTo.add(targetBusList);
							connectionLinks.add(connection);
						} else {
							message = "Exception when creating occ links";
							_logger.error(message);
							throw new FLModelerException(message);
						}
					}else if (
							( source.get(source.size()-1) instanceof Connection
							|| target.get(target.size()-1) instanceof Connection)
							|| (	
									source.get(source.size()-1) instanceof Port
									|| target.get(target.size()-1) instanceof Port)
							) 
					{
						List<INavBus> sourceBusList = getNavBusesFromPath((List<AbstractObject>) source);
						List<INavBus> targetBusList = getNavBusesFromPath((List<AbstractObject>) target);
						if (!sourceBusList.isEmpty() && !targetBusList.isEmpty()) {
							objects.add(sourceBusList);
							objectsConnectedTo.add(targetBusList);
							objectLinks.add(connection);
						} else {
							message = "Exception when creating occ links";
							_logger.error(message);
							throw new FLModelerException(message);
						}
					}
				}
			}
			List<LinkOutputAndErrorInfo> output;
			String errorMessage;
			if (!connections.isEmpty()) {
				output = flAuthoring.ilAuthoringServices.createImplementLinks(context, linkType, connections, connectedTo);
				errorMessage = checkLinks(output);
				if (errorMessage!=null) {
					message = "Error when creating ref links : " + errorMessage;
					_logger.error(message);
					throw new FLModelerException(message);
				}
				// Only reached when every result has a connection, so each mapped link gets a real
				// database object.
				mapImplLinks(output, connectionLinks, LinkOutputAndErrorInfo::getConnection);
			}
			if (!objects.isEmpty()) {
				output = flAuthoring.ilAuthoringServices.createImplementLinksWithPortsAndCnxs(context, linkType, objects, objectsConnectedTo);
				errorMessage = checkLinks(output);
				if (errorMessage!=null) {
					message = "Error when creating ref links pointing to connections and/or ports: " + errorMessage;
					_logger.error(message);
					throw new FLModelerException(message);
				}
				mapImplLinks(output, objectLinks, LinkOutputAndErrorInfo::getConnection);
			}
		}
}

	/**
	 * Pairs inputs and outputs by index and maps each modeler link to the connection extracted by
	 * acc. A null output list or a size mismatch stops the patch.
	 */
	private <T> void mapImplLinks (List<T> output, List<Connection> input, Function<T, INavBusObject> acc) throws FLModelerException {
		if (output!=null && output.size()==input.size()) {
			for (int i=0; i<output.size(); i++) {
				map(input.get(i), acc.apply(output.get(i)));
			}
		} else {
			message = "Output and input implement links lists do not have the same size";
			_logger.error(message);
			throw new FLModelerException(message);
		}
	}
	
	/**
	 * Resolves each uuid of a semantic path to its NavBus connection. Every step must be an
	 * instance that is already mapped, which is why instances are created before FL connections.
	 */
	private List<INavBusConnection> getExtremities(SemanticRelation path) throws FLModelerException {
		List<INavBusConnection> extremities = new ArrayList<INavBusConnection>();
		INavBus navBusObject;
		for (String uuid : path.uuids) {
			navBusObject = mObjectToNavBus.get(dataUtil.getUuidToObjectMap().get(uuid));
			if (navBusObject instanceof INavBusConnection) {
				extremities.add((INavBusConnection) navBusObject);
			} else {
				message = "Cannot get extremities for an FL connection";
				_logger.error(message);
				throw new FLModelerException(message);
			}
		}
		return extremities;
	}

	/**
	 * Adds the object to the batch for its type key from getTypesAsList, creating the batch on
	 * first use. Throws when the object type is null.
	 */
	private <R extends IdentifiableObject> void addToList(Map<List<Object>, List<R>> listsByTypes, R object) throws FLModelerException {
		List<R> list = getExistingOrCreateNewList(listsByTypes, getTypesAsList(object));
		list.add(object);
	}
	
	/**
	 * List keys compare by content. For example, two objects with key [T, "", []] land in the same
	 * list.
	 */
	private <R> List<R> getExistingOrCreateNewList(Map<List<Object>, List<R>> listsByTypes, List<Object> typesAsList) {
		List<R> list;
		if (listsByTypes.containsKey(typesAsList)) {
			list = listsByTypes.get(typesAsList);
		} else {
			list = new ArrayList<R>();
			listsByTypes.put(typesAsList, list);
		}
		return list;
	}

	/**
	 * Rebuilds every work list, then walks the container four times. The first pass takes new
	 * references and stream containers with their paths. The second takes new and deleted
	 * instances and new stream relations. The third takes new and deleted ports. The fourth takes
	 * new and deleted connections, split into implement links and FL connections. Every new object
	 * is added to newObjects, and every deleted one gets its parent recorded in
	 * deletedObjectToParent.
	 */
	protected void analyze() throws FLModelerException, MatrixException {
		newObjects = new ArrayList<IdentifiableObject>();
		newReferences = new LinkedHashMap<List<Object>, List<Reference>>();
		newRepReferences = new LinkedHashMap<List<Object>, List<RepReference>>();
		newInstancesWithTypes = new LinkedHashMap<Reference, List<AbstractInstance>>();
		newInstancesWithoutTypes = new LinkedHashMap<Reference, List<AbstractInstance>>();
		newPorts = new LinkedHashMap<List<Object>, List<Port>>();
		newFLConnections = new LinkedHashMap<List<Object>, List<Connection>>();
		newRefLinks = new LinkedHashMap<List<Object>, List<Connection>>();
		newOccLinks = new LinkedHashMap<List<Object>, List<Connection>>();
		linkToPointedObjects = new HashMap<Connection, Object[]>();
		deletedInstances = new ArrayList<AbstractInstance>();
		deletedPorts = new ArrayList<Port>();
		deletedFLConnections = new ArrayList<Connection>();
		deletedImplementLinks = new ArrayList<Connection>();
		deletedObjectToParent = new HashMap<AbstractObject, Reference>();
		newFlStreamContainers = new ArrayList<>();
		newFlStreamRelations = new LinkedHashMap<>();
		newPaths = new LinkedHashMap<>();
		flStreamContainersAttr = new ArrayList<>();
		deletePathids = new ArrayList<>();
		for (AbstractObject object : dataUtil.getUuidToObjectMap().values()) {
			if (object instanceof Reference || object instanceof RepReference) {
				if (object.changeState==ChangeState.NEW) {
					if (object instanceof Reference) {
						addToList(newReferences, (Reference) object);
						this.newObjects.add((IdentifiableObject) object);
					} else if (object instanceof RepReference) {
						addToList(newRepReferences, (RepReference) object);
						this.newObjects.add((IdentifiableObject) object);
					}
				}
			}
			if (isFLStreamContainer(object)) {
				Entity entity = (Entity) object;
				if (object.changeState==ChangeState.NEW) {
					newFlStreamContainers.add(entity);
					List<Path> pathes = entity.paths;
					if (pathes!=null && !pathes.isEmpty()) {
						newPaths.put(entity, pathes);
					}
					this.flStreamContainersAttr.add(entity);
				} else if (object.changeState==ChangeState.CHANGED) {
					this.flStreamContainersAttr.add(entity);
					List<Path> pathes = entity.paths;
					if (pathes!=null && !pathes.isEmpty()) {
						List<Path> newPathes = new ArrayList<>();
						for (Path path : pathes) {
							if (path.changeState==ChangeState.NEW) {
								newPathes.add(path);
							} 
							// Only a deleted path with a non-empty id can be removed in
							// deletePath.
							if (path.changeState==ChangeState.DELETED && path.id!=null && !"".equals(path.id)) {
								deletePathids.add(path.id);
							}
						}
						// A changed container is recorded even when none of its paths is new;
						// createPath then adds nothing for it.
						newPaths.put(entity, newPathes);
					}
					
				}
			}
		}
		// Analyze references and instances
		for (AbstractObject object : dataUtil.getUuidToObjectMap().values()) {
			if (object instanceof Reference) {
				Reference reference = (Reference) object;
				List<AbstractInstance> instances = getAllInstances(reference);
				for (AbstractInstance abstractInstance : instances) {
					if (abstractInstance.changeState==ChangeState.NEW) {
						addNewInstance(reference, abstractInstance);
						this.newObjects.add(abstractInstance);
					} else if (abstractInstance.changeState==ChangeState.DELETED) {
						this.deletedInstances.add(abstractInstance);
						deletedObjectToParent.put(abstractInstance, reference);
					}
				}
			}
			if (object instanceof Entity) {
				Entity entity = (Entity) object;
				for (Relationship relation : entity.relations) {
					if (relation.changeState==ChangeState.NEW && "FLStreamRelation".equals(relation.type) ) {
						addNewFLStreamRelation (entity,relation);
					}
				}
			}
		}
		// Analyze ports
		for (AbstractObject object : dataUtil.getUuidToObjectMap().values()) {
			if (object instanceof Reference) {
				Reference reference = (Reference) object;
				for (Port port: reference.ports) {
					if (port.changeState==ChangeState.NEW) {
						addToList(newPorts, port);
						this.newObjects.add(port);
					} else if (port.changeState==ChangeState.DELETED) {
						this.deletedPorts.add(port);
						deletedObjectToParent.put(port, reference);
					}
				}
			}
		}
		// analyze connections
		for (AbstractObject object : dataUtil.getUuidToObjectMap().values()) {
			if (object instanceof Reference) {
				Reference reference = (Reference) object;
				for (Connection connection : reference.connections) {
					if (connection.changeState==ChangeState.NEW) {
						// Implement links are recognized through the type hierarchy. Their ends
						// are resolved now: a single-entity source routes the link to ref links,
						// and a path source routes it to occurrence links.
						if (isSubType(connection.type, "RFLPLMImplementConnection")) {
							Object[] pointedObjects = getPointedObjects(connection);
							if (pointedObjects[0] instanceof Entity) {
								addToList(newRefLinks, connection);
							} else {
								addToList(newOccLinks, connection);
							}
							linkToPointedObjects.put(connection, pointedObjects);
						} else {
							addToList(newFLConnections, connection);
						}
						this.newObjects.add(connection);
					} else if (connection.changeState==ChangeState.DELETED) {
						if (isSubType(connection.type, "RFLPLMImplementConnection")) {
							deletedImplementLinks.add(connection);
						} else {
							deletedFLConnections.add(connection);
						}
						deletedObjectToParent.put(connection, reference);
					}
				}
			}
		}
	}

	private void addNewFLStreamRelation(Entity entity, Relationship relation) {
		this.newFlStreamRelations.put(relation, entity);
	}

	/**
	 * Returns the single entity when the path has exactly one uuid and that uuid names an entity
	 * that is neither a connection nor a port. Otherwise returns the list of all objects on the
	 * path. An empty path or an unknown uuid stops the patch. For example, one uuid for a
	 * reference gives that reference, while two instance uuids give a two-element list.
	 */
	private Object getPointedObject(SemanticRelation connection) throws FLModelerException {
		Map<String, AbstractObject> uuidToObjectMap = dataUtil.getUuidToObjectMap();
		if (connection.uuids.size()==1) {
			AbstractObject object = uuidToObjectMap.get(connection.uuids.get(0));
			if (object instanceof Entity && !(object instanceof Connection) && !(object instanceof Port)) {
				return object;	
			}
		}
		if (!connection.uuids.isEmpty()) {
			List<Object> objects = new ArrayList<Object>(); 
			for (String uuid : connection.uuids) {
				AbstractObject object = uuidToObjectMap.get(uuid);
				if (object!=null) {
					objects.add(object);
				} else {
					message = "An object pointed by an implement link is not found when analyzing the implement link";
					_logger.error(message);
					throw new FLModelerException(message);
				}
			}
			return objects;
		} else {
			_logger.error(message="Wrong implement link");
			throw new FLModelerException(message);
		}
	}

	/**
	 * Both ends must be the same kind, both entities or both lists; a mix stops the patch.
	 */
	private Object[] getPointedObjects(Connection implementLink) throws FLModelerException {
		Object[] result = null;
		Object source = getPointedObject(implementLink.sourcePath);
		Object target = getPointedObject(implementLink.targetPath);
		if (source instanceof Entity && target instanceof Entity) {
			result = new Object[] {source, target};
		} else if (source instanceof List && target instanceof List) {
			result = new Object[] {source, target};
		} else {
			_logger.error(message="Wrong implement link");
			throw new FLModelerException(message);
		}
		return result;
	}

	/**
	 * A null or empty type sends the instance to newInstancesWithoutTypes; otherwise it goes to
	 * newInstancesWithTypes, keyed by its parent reference.
	 */
	private void addNewInstance(Reference key, AbstractInstance abstractInstance) {
		Map<Reference, List<AbstractInstance>> instances = (abstractInstance.type==null || abstractInstance.type.isEmpty()) ? newInstancesWithoutTypes : newInstancesWithTypes;
		if (!instances.containsKey(key)) {
			instances.put(key, new ArrayList<AbstractInstance>());
		}
		instances.get(key).add(abstractInstance);
	}

	/**
	 * Concatenates instances, rep instances, exposition instances and data instances, in that
	 * order, skipping null lists.
	 */
	private List<AbstractInstance> getAllInstances(Reference reference) {
		List<AbstractInstance> instances = new ArrayList<AbstractInstance>();
		if (reference.instances!=null)
			instances.addAll(reference.instances);
		if (reference.repInstances!=null)
			instances.addAll(reference.repInstances);
		if (reference.expositionInstances!=null)
			instances.addAll(reference.expositionInstances);
		if (reference.dataInstances!=null)
			instances.addAll(reference.dataInstances);
		return instances;
	}

	/**
	 * Creates one batch per type key, in the analysis order kept by the LinkedHashMap.
	 */
	protected <T extends AbstractObject> void  createReferences(Map<List<Object>, List<T>> newReferences) throws FLModelerException {
		for (Entry<List<Object>, List<T>> entry : newReferences.entrySet()) {
			createReferences(entry.getKey(), entry.getValue());
		}
	}

	protected void createInstances() throws FLModelerException, MatrixException {
		// Instances are created together per parent reference
		for (List<AbstractInstance> instances : this.newInstancesWithTypes.values()) {
			createInstances(instances, true);
		}
		for (List<AbstractInstance> instances : this.newInstancesWithoutTypes.values()) {
			createInstances(instances, false);
		}
	}

	/**
	 * Reloads the attributes of each created object that has a NavBus, so values set or computed
	 * by the database appear in the returned container.
	 */
	protected void resetAttributes() throws FLModelerException {
		List<INavBus> objects = newObjects.stream().filter(object -> mObjectToNavBus.containsKey(object)).map(object -> mObjectToNavBus.get(object)).collect(Collectors.toList());
		flAuthoring.loadAttributes(context, dataUtil, objects, navBusToModelerObject, null);
	}

	/**
	 * Reloads modification times only for the CHANGED or reordered objects gathered in
	 * modifiedObjects.
	 */
	private void updateModificationTimeForModifiedObjects()	throws FLModelerException {
		List<INavBus> objects = modifiedObjects.stream().filter(object -> mObjectToNavBus.containsKey(object)).map(object -> mObjectToNavBus.get(object)).collect(Collectors.toList());
		flAuthoring.loadModificationTime(context, dataUtil, objects, navBusToModelerObject);
	}


	/**
	 * Builds one wrapper per instance from its parent and child NavBus objects, its extensions and
	 * the public attributes taken out of publicAttributesToSet, then creates them all in one call.
	 * types stays null for untyped batches. secondaryTypes gets an empty string for an instance
	 * without one, so both lists stay aligned with the wrapper list. Both ends must already be
	 * mapped to business objects, otherwise the patch stops. The results are mapped back by index.
	 */
	protected void createInstances(List<AbstractInstance> instances, boolean hasTypes) throws FLModelerException, MatrixException {
		List<String> types = hasTypes ? new ArrayList<String>() : null;
		List<String> secondaryTypes = new ArrayList<String>();
		List list = new ArrayList();
		for (AbstractInstance instance : instances) {
			INavBusObject from = null, to = null;
			if (instance.fromUuid!=null || instance.toUuid!=null) {
				AbstractObject fromObject = dataUtil.getUuidToObjectMap().get(instance.fromUuid);
				AbstractObject toObject = dataUtil.getUuidToObjectMap().get(instance.toUuid);
				if (fromObject!=null && toObject!=null) {
					INavBus fromNavBusObject = mObjectToNavBus.get(fromObject);
					INavBus toNavBusObject = mObjectToNavBus.get(toObject);
					if (fromNavBusObject instanceof INavBusObject && toNavBusObject instanceof INavBusObject) {
						from = (INavBusObject) fromNavBusObject;
						to = (INavBusObject) toNavBusObject;
					}
				}
			}
			
			if (from != null && to != null) {
				if (hasTypes) {
					types.add(instance.type);
				}
				secondaryTypes.add(instance.secondaryType != null ? instance.secondaryType : "");
				
				list.add(
						NavBusConnectionWrapperFactoryProvider.getNavBusConnectionWrapperInfoProvider(from, to,
								instance.extensions != null ? new HashSet<String>(instance.extensions) : null,
								createAttributesMapForNewInstance(context, instance), null));
			} else {
				throw new FLModelerException("Cannot get references NavBusObjects for creating instance");
			}
		}
		// create instances
		List<INavBusConnection> navBusConnections = flAuthoring.createInstances(context, list, types, secondaryTypes);
		map(instances, navBusConnections);
	}

	/**
	 * Pairs objects and results by index. A null list or a size mismatch means creation did not
	 * return one object per input, and that stops the patch.
	 */
	private void map(List<? extends AbstractObject> instances, List<? extends INavBus> navBuses) throws FLModelerException {
		if (navBuses != null && instances != null && navBuses.size()==instances.size()) {
			for (int i=0; i<navBuses.size(); i++) {
				map(instances.get(i), navBuses.get(i));
			}
		} else {
			message = "Objects creation failed";
			_logger.error(message);
			throw new FLModelerException(message);
		}
	}

	/**
	 * Builds the batching key [type, secondary type or "", extensions or empty list]. For example,
	 * type T with no secondary type and no extensions gives [T, "", []]. Throws when the type is
	 * null.
	 */
	protected List<Object> getTypesAsList(AbstractObject object) throws FLModelerException {
		List<Object> result = new ArrayList<Object>();

		if (object.type != null) {
			result.add(object.type);
		} else {
			throw new FLModelerException("Object type is null");
		}
		// Secondary type
		result.add(object.secondaryType != null ? object.secondaryType : "");
		// Extensions
		result.add(object.extensions != null ? object.extensions : new ArrayList<String>());
		return result;
	}

	// Utility methods
	protected void map(AbstractObject abstractObject, INavBus navBusObject) {
		// Both directions are written together, so mObjectToNavBus and navBusToModelerObject stay
		// inverse of each other.
		mObjectToNavBus.put(abstractObject, navBusObject);
		navBusToModelerObject.put(navBusObject, abstractObject);
	}

	protected void unmap(AbstractObject object, INavBus navBusObject) {
		// Removes the object from both maps, matching map, so neither direction keeps a stale
		// entry.
		mObjectToNavBus.remove(object);
		navBusToModelerObject.remove(navBusObject);
	}

	/**
	 * Sets mObjectToNavBus and navBusToModelerObject with all existing objects in DB using oxid services
	 * @throws MatrixException
	 * @throws CommonWebException
	 * @throws FLModelerException
	 */
	protected void loadAllExistingObjects() throws CommonWebException, MatrixException, FLModelerException {
		// Only objects that already have a physical id are looked up, each through its oxid and
		// then its NavBus.
		Map<String, AbstractObject> physicalid2ModelerObject = dataUtil.getPhysicalidToObjectMap();
		List<String> pids = new ArrayList<String>(physicalid2ModelerObject.keySet());
		List<Oxid> oxids = flAuthoring.oxidServices.getOxidsFromPids(context, pids);
		Map<Oxid, INavBus> oxid2NavBus = flAuthoring.getNavBuses(context, oxids);
		for (Entry<Oxid, INavBus> entry : oxid2NavBus.entrySet()) {
			AbstractObject objectModeler = physicalid2ModelerObject.get(entry.getKey().getPhysicalid());
			map(objectModeler, entry.getValue());
			// A modeler object without a type takes the type from its oxid, which batching and
			// dictionary lookups need later.
			objectModeler.type = (objectModeler.type== null) ? entry.getKey().getType() : objectModeler.type;
		}
	}

	/**
	 * Creates every reference of one type key in one call and maps the results back by index. Any
	 * failure becomes an FLModelerException.
	 */
	protected <T extends AbstractObject> void createReferences(List<Object> types, List<T> references) throws FLModelerException {
		try {
			List<INavBusObject> navBusObjects = createNavBusObjects(context, (String)types.get(0), getSecondaryType(types), getExtensions(types), references, this.noBLCallForNewReferences);
			map(references, navBusObjects);
		} catch (Exception e) {
			throw new FLModelerException(e);
		}
	}

	/**
	 * Has two creation modes. Without business logic, each object's public attributes are moved
	 * out of publicAttributesToSet into the creation call, so setPublicAttributes does not write
	 * them again. Otherwise, one proxy per object is created. With createAttributesOnProxies,
	 * convertible values are set on each proxy as knowledge values. Keys that setPublicAttributes
	 * does not return are then removed from publicAttributesToSet, and returned keys stay for the
	 * later bulk write.
	 */
	private <T extends AbstractObject> List<INavBusObject> createNavBusObjects(Context ctx, String type, String secondaryType, List<String> extensions, List<T> objects, boolean noBLCall)
			throws FLModelerException {
		IPLMDictionaryPublicClassItf classType = flAuthoring.getType_Class(ctx, type);
		IPLMDictionaryPublicInterfaceItf interfaceType = (secondaryType == null) ? null : flAuthoring.getType_Interface(ctx, secondaryType);
		if (extensions == null) {
			extensions = new ArrayList<String>();
		}
		try {
			List<INavBusObject> instances;
			if (noBLCall) {
				List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> publicAttributesPerObject = new ArrayList<Hashtable<IPLMDictionaryPublicAttributeItf, Object>>();
				for (AbstractObject object : objects) {
					Hashtable<IPLMDictionaryPublicAttributeItf, Object> publicAttributes = new Hashtable<IPLMDictionaryPublicAttributeItf, Object>();
					Map<IPLMDictionaryPublicAttributeItf, Object> publicAttributesForObject = this.publicAttributesToSet.get(object);
					if (publicAttributesForObject!=null) {
						publicAttributes.putAll(publicAttributesForObject);
						publicAttributesForObject.clear();
					}
					publicAttributesPerObject.add(publicAttributes);
				}
				instances = flAuthoring.businessObjectFactory.newBusinessObjectsFromTypeWithoutInitializationBLInvokation(ctx, classType,
						interfaceType, null, null, publicAttributesPerObject, null);
			} else {
				List<IMdProxy> mdProxies = flAuthoring.proxyFactory.createBusinessObjectsProxyFromType(ctx, null, classType, interfaceType, flAuthoring.getExtensions(ctx, extensions), null, null, objects.size(),  null);
				if (this.createAttributesOnProxies) {
					for (int i = 0; i < mdProxies.size(); i++) {
						Map<IPLMDictionaryPublicAttributeItf, Object> objectAttributes = this.publicAttributesToSet.get(objects.get(i));
						if (objectAttributes!=null && !objectAttributes.isEmpty()) {
							Hashtable<IPLMDictionaryPublicAttributeItf, Object> publicAttributes = new Hashtable<IPLMDictionaryPublicAttributeItf, Object>();
							Map<IPLMDictionaryPublicAttributeItf, Object> publicAttributesForObject = this.publicAttributesToSet.get(objects.get(i));
							for (Entry<IPLMDictionaryPublicAttributeItf, Object> entry : publicAttributesForObject.entrySet()) {
								IPLMDictionaryPublicAttributeItf dictionaryAttribute = entry.getKey();
								Object value = entry.getValue();
								IKweValue kweValue = null;
								String primitiveType = flAuthoring.getPrimitive(ctx,dictionaryAttribute);
								// A knowledge value is made only when the primitive type and the
								// Java value type match: Boolean, Integer, Double or String. Other
								// values stay out of the proxy table.
								if ("Boolean".equals(primitiveType) && value instanceof Boolean) {
									kweValue = kweValFact.createBoolean(context, (Boolean) value);
								} else if ("Integer".equals(primitiveType) && value instanceof Integer) {
									kweValue = kweValFact.createInteger(context, (Integer) value);
								} else if ("Double".equals(primitiveType) && value instanceof Double) {
									kweValue = kweValFact.createReal(context, (Double) value);
								} else if ("String".equals(primitiveType) && value instanceof String) {
									kweValue = kweValFact.createString(context, (String) value);
								} 
								if (kweValue!=null)
									publicAttributes.put(dictionaryAttribute, kweValue);
							}
							if (!publicAttributes.isEmpty()) {
								Set<IPLMDictionaryPublicAttributeItf> validKeys = new HashSet<IPLMDictionaryPublicAttributeItf>(publicAttributes.keySet());
								List<IPLMDictionaryPublicAttributeItf> setAttributes = mdProxies.get(i).setPublicAttributes(publicAttributes);
								if (setAttributes!=null) {
									validKeys.removeAll(setAttributes);
								}
								validKeys.forEach(key -> publicAttributesForObject.remove(key));
							}
						}
					}
				}
				instances = flAuthoring.businessObjectFactory.createBusinessObjectsFromProxies(ctx, mdProxies, null);
			}
			return instances;
		} catch (Exception e) {
			throw new FLModelerException(e);
		}
	}

	/**
	 * An empty string in the key means no secondary type and becomes null.
	 */
	private String getSecondaryType(List<Object> types) {
		String secondaryType = (String) types.get(1);
		if ("".equals(secondaryType))
			secondaryType = null;
		return secondaryType;
	}

	/**
	 * An empty extension list in the key becomes null.
	 */
	private List<String> getExtensions(List<Object> types) {
		List<String> extensions = (List<String>) types.get(2);
		if (extensions.isEmpty())
			extensions = null;
		return extensions;
	}
	
	/**
	 * Stream containers and stream relations are recognized by exact type name. Their attributes
	 * bypass analyzeAttributes and are written by their own steps.
	 */
	private boolean isFLStreamContainer(AbstractObject object) {
		return object instanceof Entity && "FLStreamContainer".equals(object.type);
	}

	private boolean isFLStreamRelation(AbstractObject object) {
		return object instanceof Relationship && "FLStreamRelation".equals(object.type);
	}
}
