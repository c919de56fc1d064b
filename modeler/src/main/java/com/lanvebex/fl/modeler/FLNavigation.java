/*
 * Turns PLM objects into modeler data containers: single objects with their attributes, attached
 * models and configurations, stream container paths and classification attributes, and above all
 * expanded functional, logical, product and requirement structures. The public navigate call
 * stores its request and fresh queues in instance fields, then expands each root through an expand
 * profile chosen by the root's type. createModelerObject builds every object, deduplicating by
 * physical id and turning proxies into real objects under the same uuid. Implement links re-enter
 * the private navigate with the implemented or implementing scope. Queued attributes, tree orders
 * and pictures are processed only after every root has been expanded.
 */
package com.lanvebex.fl.modeler;

import com.lanvebex.fl.modeler.data.er.AbstractObject;
import com.lanvebex.fl.modeler.data.er.Attribute;
import com.lanvebex.fl.modeler.data.er.Entity;
import com.lanvebex.fl.modeler.data.er.IdentifiableObject;
import com.lanvebex.fl.modeler.data.er.Relationship;
import com.lanvebex.fl.modeler.data.plm.AbstractInstance;
import com.lanvebex.fl.modeler.data.plm.Connection;
import com.lanvebex.fl.modeler.data.plm.DataInstance;
import com.lanvebex.fl.modeler.data.plm.ExpositionInstance;
import com.lanvebex.fl.modeler.data.plm.Instance;
import com.lanvebex.fl.modeler.data.plm.Port;
import com.lanvebex.fl.modeler.data.plm.Reference;
import com.lanvebex.fl.modeler.data.plm.RepInstance;
import com.lanvebex.fl.modeler.data.plm.RepReference;
import com.lanvebex.fl.modeler.data.plm.SemanticRelation;
import com.lanvebex.fl.modeler.itf.IFLNavigation;
import com.lanvebex.fl.modeler.util.DataContainer;
import com.lanvebex.fl.modeler.util.DataUtil;
import com.lanvebex.fl.modeler.util.FLJsonUtil;
import com.lanvebex.fl.modeler.util.NavigationData;
import com.lanvebex.fl.modeler.util.NavigationData.NavigationParameter;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryUnification.IPLMDictionary;
import com.lanvebex.iPLMDictionaryUnification.interfaces.IPLMDictionaryAttributeItf;
import com.lanvebex.iPLMDictionaryUnification.interfaces.IPLMDictionaryInterfaceItf;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.fl.itf.IFLNavigationServices;
import com.lanvebex.platform.model.fl.services.FLServicesProvider;
import com.lanvebex.platform.model.itf.IExpandProfile;
import com.lanvebex.platform.model.itf.IMdExpandBaseServices;
import com.lanvebex.platform.model.itf.IStreamInformationServices;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusTree;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdExpandBaseServicesProvider;
import com.lanvebex.platform.model.services.StreamManagementProvider;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.plm.config.entity.itf.ConfiguredEntitiesFactory;
import com.lanvebex.plm.config.entity.itf.IConfiguredEntity;
import com.lanvebex.plm.config.entity.itf.IProductConfiguration;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkNavigationItf;
import com.lanvebex.vplm.ImplLinkManagementItf.services.CommonImplementLinkProvider;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MqlUtil;

import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonValue;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.function.Function;
import java.util.stream.Collectors;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Path;
import matrix.db.PathWithSelect;
import matrix.db.QueryIterator;
import matrix.db.QueryParams;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * <p>
 * The navigation API.
 * </p>
 *
 * <p>
 * Retrieve the implementation of this API using the
 * {@code FLNavigation.getFLNavigation()} static method.
 * </p>
 */
public class FLNavigation extends FLBase implements IFLNavigation
{
   
   private static final XLogger _logger = XLoggerFactory.getXLogger(FLNavigation.class);
   
   /**
    * Fetched once in the constructor; used here to build the expand profiles and to get the
    * connected-object paths of functional and logical connections.
    */
   protected IFLNavigationServices flNavigationServices;
   /**
    * Runs the expand of a root nav bus object with a profile and returns the resulting tree, which
    * the private navigate checks and walks.
    */
   protected IMdExpandBaseServices expandServices;
   /**
    * Answers which objects an implement link points to on each side, and lists implement links in
    * bulk; the answers are read index by index against the lists passed in.
    */
   protected ICommonImplementLinkNavigationItf implNavigationServices;
   protected IStreamInformationServices streamInfoServices;
   
   /**
    * Dictionary class for RFLPLMImplementConnection, resolved on first use by
    * getImplementConnectionType and reused afterwards by this instance.
    */
   private IPLMDictionaryPublicClassItf implementConnectionType;
   
   /**
    * Request of the current public navigate call. It stays null until navigate runs; in that case
    * the kind-based getProfile returns null and getModelsAndConfigs loads attributes without a
    * per-type restriction.
    */
   private NavigationData navData;
   /**
    * Filter expression of the current request, passed unchanged to every expand profile built
    * while it is set.
    */
   private String filterExpression;
   /**
    * True when any navigation parameter names a physical id; parameters are then looked up per
    * object, and profiles are cached per depth and select list instead of only per kind and scope.
    */
   private boolean createProfileByObject;
   /**
    * Expand profiles reused across the expand calls of one navigation, keyed as built by the
    * kind-based getProfile; every public navigate replaces it with an empty map.
    */
   private Map<Object, IExpandProfile> profilesCache;
   /**
    * Whether tree order values are computed after each expand; navigate turns it off when the
    * options contain doNotSortChildren.
    */
   private boolean sortChildren = true;
   /**
    * Nav buses whose attributes are loaded in one bulk pass after all expansion is done; filled by
    * the private navigate and by implement-link creation.
    */
   private List<INavBus> loadAttributes;
   /**
    * Picture rep references found while creating objects, keyed by physical id; their streams are
    * loaded at the end of navigate, and callers can read the map afterwards through
    * getPictureReps.
    */
   private Map<String, INavBus> pictureReps;
   /**
    * Zero-based position of each instance among its parent's sorted children, written as the
    * PLMInstance.V_TreeOrder attribute once the bulk attribute load has run.
    */
   private Map<AbstractInstance, Integer> treeOrderValues; // PLMInstance.V_TreeOrder
   /**
    * DataUtil of the last completed navigate, kept so callers can reach its lookup maps after the
    * container has been returned.
    */
   private DataUtil navDataUtil;

   
   /**
    * A failure to obtain any of the four services aborts construction with an FLModelerException
    * instead of returning a partly initialised instance.
    */
   protected FLNavigation() throws FLModelerException
   {
   	super();
   	
   	try
   	{
			flNavigationServices = FLServicesProvider.getFLNavigationServices();
			expandServices = MdExpandBaseServicesProvider.getMdExpandBaseServices();
			implNavigationServices =  CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
			streamInfoServices = StreamManagementProvider.getStreamInformationServices();
   	}
   	catch(Exception e)
   	{
   		throw new FLModelerException(e);
   	}
   }
   
   /**
    * Each call returns a new instance, so the per-navigation state kept in fields is shared only
    * by callers that reuse the same returned object.
    */
   public static IFLNavigation getFLNavigation() throws FLModelerException
   {
   	return new FLNavigation();
   }
 
   /**
    * The class is looked up by name on the first call; a lookup that throws or returns null leaves
    * the cache empty, so the next call tries again.
    */
   private IPLMDictionaryPublicClassItf getImplementConnectionType(Context context) throws FLModelerException
   {
   	if(implementConnectionType==null)
   	{
   		implementConnectionType=getType_Class(context, "RFLPLMImplementConnection");
   	}
   	return implementConnectionType;
   }
   
   
	/**
	 * Builds one modeler object for a physical id in a fresh DataUtil, with its class picked from
	 * the dictionary type by createModelerObject. FLStreamContainer objects bypass the dictionary
	 * attribute access and read a fixed attribute list through a business object select, applying
	 * every returned row. Every other object gets all its public attributes read through
	 * attrAccess. Dictionary and database errors are logged and wrapped in FLModelerException.
	 */
	public AbstractObject getObject(Context context, String physicalid) throws FLModelerException
   {
		INavBus navBus = getNavBus(context, physicalid);
		DataUtil dataUtil = new DataUtil();
		AbstractObject abstractObject = this.createModelerObject(context, navBus, dataUtil, null);
		
		try{
			boolean isFLStreamContainer = false;
			// Only nav buses that expose an Oxid can be recognised as stream containers; any other
			// kind takes the dictionary attribute path.
			if(navBus instanceof IOxIdentifiable)
			{
				isFLStreamContainer =  "FLStreamContainer".equals(((IOxIdentifiable) navBus).getOxid().getType());
			}
			if(!isFLStreamContainer)
			{
				Map<IPLMDictionaryPublicAttributeItf, Object> navAttributes = this.attrAccess.getAllNavBusPublicAttributes(context, navBus);
				this.setAttributes(context, abstractObject, dataUtil, navAttributes, false);
			}
			else
			{
				StringList selects = new StringList();
				// The select keys are the attribute names themselves, so each result row can be
				// matched back against the same list by setAttributeOnFLStreamContainer.
				List<String> flstreamContainerAttibutes = this.getFLStreamContainerAttributes();
				for(String attr : flstreamContainerAttibutes)
				{
					selects.add(attr);
				}
		  		// The select API takes an array of ids; a single-element array asks for this one
		  		// object.
		  		String[] ids = new String[1];
		  		ids[0] = physicalid;
		
		  		MapList infos = FrameworkUtil.toMapList(BusinessObject.getSelectBusinessObjectData(context, ids, selects));
		  		if(infos != null)
		  		{
		  			for (Iterator iterator = infos.iterator(); iterator.hasNext();)
		  			{
		  				Map<String, String> object = (Map<String, String>) iterator.next();
		  				setAttributeOnFLStreamContainer(dataUtil, abstractObject, flstreamContainerAttibutes, object);
		  			}
		  		}	
			}
		}
		catch(CommonWebException|MatrixException e)
		{
			this.message =  "Exception when getting object attributes";
			_logger.info(this.message, e); 
			throw new FLModelerException(this.message, e);
		}
   	return abstractObject;
   }

	/**
	 * Loads attributes for many objects at once and reports unresolved ids as proxies instead of
	 * failing. Ids are resolved to Oxids in bulk. When that throws and either returnExceptions or
	 * onlyReturnConfirmedObjects is set, each id is retried alone, and every failing id is kept
	 * with its message. With onlyReturnConfirmedObjects only bare identifiable objects are built;
	 * otherwise attributes are read in one bulk call per type. For ids a, b, c where only a and c
	 * resolve, b ends up as a proxy carrying just its physical id.
	 */
	public DataContainer getObjectAttributes(Context context, List<String> physicalids, List<String> attributeNames, boolean returnExceptions, boolean onlyReturnConfirmedObjects, boolean onlyConfirmedAttributes) throws FLModelerException
	{
		Map<String, String> exceptionsMap = new HashMap<String, String>();
		Set<String> pidsFromOxids = new HashSet<String>();
		List<Oxid> oxids;
		
		try
      {
	      oxids = this.oxidServices.getOxidsFromPids(context, physicalids);

			// Fewer Oxids than ids means some ids did not resolve; every id absent from the
			// returned Oxids is recorded with a generic message.
			if(physicalids.size()!=oxids.size())
			{
				for(Oxid item : oxids)
				{
					pidsFromOxids.add(item.getPhysicalid());
				}
				
				for(String pid : physicalids.stream().filter(p-> !pidsFromOxids.contains(p)).collect(Collectors.toSet()))
				{
					exceptionsMap.put(pid, "Exception when getting object attributes");
				}
				
			}
      }
      catch (CommonWebException | MatrixException e)
      {
      	// With both flags false the bulk failure is propagated; otherwise the ids are retried one
      	// by one below.
      	if(returnExceptions==false && onlyReturnConfirmedObjects==false)
      	{
      		this.message =  "Exception when getting objects attributes";
      		_logger.info(this.message, e); 
      		throw new FLModelerException(this.message, e);
      	}
	      oxids = new ArrayList<Oxid>();
	      for(String pid : physicalids)
	      {
	      	try
	         {
	            oxids.add(this.oxidServices.getOxidFromPid(context, pid));
	         }
	         catch (CommonWebException | MatrixException e1)
	         {
	            String msg = e1.getMessage();
	            // A failure without a message still gets an entry, so the id is not lost from the
	            // proxy list built at the end.
	            if(msg==null)
	               msg = "Exception when getting object attributes";
	            exceptionsMap.put(pid, msg );
	         }
	      }
      }

		try
		{
			Map<Oxid, INavBus> mapNavBuses = this.getNavBuses(context, oxids);
			DataContainer dataContainer = new DataContainer();
			DataUtil dataUtil  = new DataUtil(dataContainer);
			
			// Objects are forced to plain IdentifiableObject and no attributes are read, which
			// confirms only that each id resolved to a nav bus.
			if(onlyReturnConfirmedObjects)
			{
				for(INavBus navBus: mapNavBuses.values())
				{
					this.createModelerObject(context, navBus, dataUtil, DataUtil::createIdentifiableObject);
				}
			}
			else
			{
				// Grouping by type lets attribute names be converted once per type and attributes
				// be read in one bulk request per type instead of per object.
				Map<String, List<INavBus>> typeNavBuses = new HashMap<>();
				for(INavBus navBus : mapNavBuses.values())
				{
					typeNavBuses.computeIfAbsent(this.getType(navBus), type -> new ArrayList<INavBus>()).add(navBus);
				}

				Map<INavBus, Map<IPLMDictionaryPublicAttributeItf, Object>>  navAttributesMap = new HashMap<>();
				for(Map.Entry<String, List<INavBus>> typeEntry : typeNavBuses.entrySet())
				{
					List<IPLMDictionaryPublicAttributeItf> restrictedAttributes = null;
					// With no attribute names, null is passed as the restriction and its meaning
					// is left to the bulk loader.
					if(attributeNames!=null)
					{
						restrictedAttributes = this.convertAttributes(context, typeEntry.getKey(), attributeNames);
					}
					navAttributesMap.putAll(this.getNavBusPublicAttributesOrg_bulk(context, typeEntry.getValue(), restrictedAttributes, onlyConfirmedAttributes));
				}
				for(Map.Entry<INavBus, Map<IPLMDictionaryPublicAttributeItf, Object>> entry: navAttributesMap.entrySet())
				{
					INavBus navBus = entry.getKey();
					// The creator forces IdentifiableObject whatever the dictionary type, which
					// keeps the cast valid for objects created here.
					IdentifiableObject identifiableObject = (IdentifiableObject) this.createModelerObject(context, navBus, dataUtil, DataUtil::createIdentifiableObject);
					identifiableObject.physicalid = this.getPhysicalid(navBus);
					Map<IPLMDictionaryPublicAttributeItf, Object> navAttributes = entry.getValue();
					this.setAttributes(context, identifiableObject, dataUtil, navAttributes, onlyConfirmedAttributes);
				}
			}

			// Each failed id becomes a proxy IdentifiableObject carrying only its physical id,
			// added after the real objects.
			if(!exceptionsMap.isEmpty())
			{
				for(Map.Entry<String, String> entry: exceptionsMap.entrySet())
				{
					IdentifiableObject identifiableObject =  dataUtil.createIdentifiableObject();
					identifiableObject.physicalid =   entry.getKey();
					identifiableObject.isProxy = true;
				}
			}
			return dataUtil.getDataContainer();
		}
		catch(CommonWebException | MatrixException e)
		{
			this.message =  "Exception when getting objects attributes";
	      _logger.info(this.message, e); 
	      throw new FLModelerException(this.message, e);
		}
	}
	
	/**
	 * Sorts the requested child relationships of each parent and returns them per group. Each
	 * array element must be an object with a parent and a non-empty children list of physical ids;
	 * groupId is echoed back. The parent must resolve to a business object and every child to a
	 * connection; a nav bus object is then built over the parent with exactly those connections
	 * and handed to the reorder service. For groupId g1, parent P and children r2, r1, the answer
	 * holds g1 with orderedChildren listing r1 and r2 in the service's order. An empty input array
	 * yields an empty array.
	 */
	public JsonArray getTreeOrders(Context context, JsonArray jsonArray) throws FLModelerException
	{
		JsonArrayBuilder arrayBuilder = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
		for (JsonValue item : jsonArray)
		{
			if (item instanceof JsonObject)
			{
				String parent = FLJsonUtil.getString((JsonObject) item, "parent");
				List<String> children = FLJsonUtil.getJsonArrayOfStringsAsList((JsonObject) item, "children");

				// Missing or empty values are client errors and answered with BAD_REQUEST rather
				// than as a server failure.
				if (parent == null || parent.isEmpty() || children == null || children.isEmpty())
				{
					throw new FLModelerException("\"parent\" and \"children\" must be provided", Response.Status.BAD_REQUEST);
				}

				String groupId = FLJsonUtil.getString((JsonObject) item, "groupId");

				// A null Oxid and an Oxid of any other kind are rejected with the same message.
				Oxid parentOxid = this.getOxid(context, parent);
				if (parentOxid == null || parentOxid.getKind() != BaseKind.businessobject)
				{
					this.message = "Parent of group \"" + groupId + "\" is not a business object";
					_logger.info(this.message);
					throw new FLModelerException(this.message);
				}

				List<Oxid> childrenOxids;
				try
				{
					childrenOxids = this.oxidServices.getOxidsFromPids(context, children);
				}
				catch (CommonWebException | MatrixException e)
				{
					this.message = "Cannot get Oxids for children of group \"" + groupId + "\"";
					_logger.info(this.message);
					throw new FLModelerException(this.message, e);
				}

				// A single non-connection child rejects the whole group before any nav bus is
				// built.
				if (childrenOxids.stream()
						.anyMatch(oxid -> oxid.getKind() != BaseKind.connection))
				{
					this.message = "At least a child in group \"" + groupId + "\" is not a relationship";
					_logger.info(this.message);
					throw new FLModelerException(this.message);
				}

				List<INavBusConnection> navBusConnections;
				try
				{
					Map<Oxid, INavBusConnection> navBusConnectionsMap = this.navBusProvider
							.createNavBusConnections(context, childrenOxids);
					navBusConnections = new ArrayList<>(navBusConnectionsMap.values());
				}
				catch (CommonWebException e)
				{
					this.message = "Cannot create Nav Bus Connections for children of group \"" + groupId + "\"";
					_logger.info(this.message);
					throw new FLModelerException(this.message, e);
				}

				INavBusObject navBusObject;
				try
				{
					// Restricting the object to the requested connections means the reorder
					// service sees only these children, so other children of the parent never
					// appear in the output.
					navBusObject = this.navBusProvider.createNavBusObject(context, parentOxid, navBusConnections);
				}
				catch (CommonWebException e)
				{
					this.message = "Cannot create Nav Bus Object for parent of group \"" + groupId + "\"";
					_logger.info(this.message);
					throw new FLModelerException(this.message, e);
				}

				try
				{
					// The sort acts on the nav bus object itself; its new order is read back
					// through listChildren right after.
					this.reorderServices.sortChildren(context, Collections.singletonList(navBusObject), null);
				}
				catch (CommonWebException e)
				{
					this.message = "Cannot sort children for group \"" + groupId + "\"";
					_logger.info(this.message);
					throw new FLModelerException(this.message, e);
				}
				
				List<String> orderedChildrenIds;
				try
            {
	            // Children come back as connections and are mapped to physical ids in their new
	            // order.
	            orderedChildrenIds = navBusObject.listChildren().stream().map(rel -> this._getPhysicalid(rel))
	            		.collect(Collectors.toList());
            }
            catch (CommonWebException e)
            {
	            throw new FLModelerException(e);
            }


				JsonObjectBuilder itemBuilder = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
				itemBuilder.add("groupId", groupId);
				JsonArrayBuilder orderedChildrenBuilder = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
				for (String childId : orderedChildrenIds)
				{
					orderedChildrenBuilder.add(childId);
				}
				itemBuilder.add("orderedChildren", orderedChildrenBuilder.build());
				arrayBuilder.add(itemBuilder.build());

			}
			else
			{
				// Anything other than a JSON object in the array is a client error.
				throw new FLModelerException("payload must be a JSON array of JSON objects", Response.Status.BAD_REQUEST);
			}
		}
		
		return arrayBuilder.build();
	}

   /**
    * The list variants link every attached model to a root entity for its configured object; the
    * single-id variants return the models without that root.
    */
   public DataContainer getAttachedModels(Context context, List<String> physicalids) throws FLModelerException
	{
   	return this.getModelsAndConfigs(context, physicalids, false, true);
	}

   public DataContainer getAttachedModels(Context context, String physicalid) throws FLModelerException
	{
   	return this.getModelsAndConfigs(context, Collections.singletonList(physicalid), false, false);
	}
   
   /**
    * Also adds the product and predefined configurations of the object, each carrying its
    * expression attributes.
    */
   public DataContainer getAttachedModelsAndConfigs(Context context, String physicalid)  throws FLModelerException
   {
		return this.getModelsAndConfigs(context, Collections.singletonList(physicalid), true, false);
   }

   public DataContainer getAttachedModelsAndConfigs(Context context, List<String> physicalids)  throws FLModelerException 
   {
		return this.getModelsAndConfigs(context, physicalids, true, true);
   }
   
   /**
    * For each input id, wraps the object as a configured entity and collects its attached models,
    * and optionally its configurations, as entities in one shared container. Objects that are not
    * configured entities contribute nothing. Each model and configuration gets its attributes
    * loaded and a database id attribute when that lookup succeeds; with configurations they also
    * get xmlFilterExpression, binaryExpression, modelCriteria and compiledForm. Any exception,
    * including from the configuration API, is logged and rethrown as FLModelerException.
    */
   private DataContainer getModelsAndConfigs(Context context, List<String> physicalids, boolean includeConfigurations, boolean createRootEntity)  throws FLModelerException 
	{
		try
		{
			DataContainer dataContainer = new DataContainer();
			DataUtil dataUtil  = new DataUtil(dataContainer);
			for(String physicalid : physicalids)
			{
				// Fresh for each id, so the attribute loading and the extra attributes below touch
				// only objects gathered for the current id.
				Map<INavBus, AbstractObject> navBusModelMap = new HashMap<>();
				Map<AbstractObject, String> ids = new HashMap<>();
				INavBusObject navBusObject = this.getNavBusObject(context, physicalid);
				IConfiguredEntity configuredEntity = ConfiguredEntitiesFactory.getConfiguredEntitiesFactory(context).CreateConfiguredEntity(context, navBusObject);
				
				if(configuredEntity!=null)
				{
					Entity entityRoot = null;
					if(createRootEntity)
					{
						// The root carries one Relationship per model, from the root's uuid to the
						// model's uuid.
						entityRoot = (Entity) this.createModelerObject(context, navBusObject, dataUtil, DataUtil::createEntity);
					}
					List<String> listPid = configuredEntity.getAttachedModels(context);
					for(String pid : listPid)
					{
						// A null nav bus object for a model id is skipped instead of failing the
						// whole call.
						INavBusObject modelNavBusObject = this.getNavBusObject(context, pid, true);
						if(modelNavBusObject!=null)
						{
							AbstractObject modelObject = this.createModelerObject(context, modelNavBusObject, dataUtil, DataUtil::createEntity);
							if(entityRoot!=null)
							{
								Relationship relationship = dataUtil.createRelationship();
								entityRoot.relations.add(relationship);
								relationship.fromUuid = entityRoot.uuid;
								relationship.toUuid = modelObject.uuid;
							}
							navBusModelMap.put(modelNavBusObject, modelObject);
												
							// The id comes from a separate print query; a null result, which
							// getObjectId also returns on any failure, just omits the id
							// attribute.
							String id = getObjectId(context, pid);
							if(id !=null)
							{
								ids.put(modelObject, id);
							}
						}					
					}

					Map<AbstractObject, String> filters = null;
					Map<AbstractObject, String> binexprs = null;
					Map<AbstractObject, String> modelCriterias = null;
					Map<AbstractObject, String> compiledForms = null;
					// These maps stay null without configurations and are only read under the same
					// flag further down.
					if(includeConfigurations)
					{
						List<IProductConfiguration> options =  configuredEntity.getListOfProductConfigurations(context);			
						List<IProductConfiguration> presets = configuredEntity.getListOfPredefinedConfigurations(context);
						List<IProductConfiguration> newConfigs = new ArrayList<IProductConfiguration>();
						newConfigs.addAll(options);
						newConfigs.addAll(presets);
						filters = new HashMap<>();
						binexprs = new HashMap<>();
						modelCriterias = new HashMap<>();
						compiledForms = new HashMap<>();
						if(newConfigs !=null)
						{
							for(IProductConfiguration iConfig : newConfigs)
							{
   
								INavBusObject configNavBusObject = this.getNavBusObject(context, iConfig.getPhysicalId(context));
								AbstractObject configObject = createModelerObject(context, configNavBusObject, dataUtil, DataUtil::createEntity);
								navBusModelMap.put(configNavBusObject, configObject);
								binexprs.put(configObject, iConfig.getBinaryExpression(context));
								modelCriterias.put(configObject, iConfig.getModelCriteria(context));
								compiledForms.put(configObject, iConfig.getCompiledForm(context));
								// Only predefined configurations carry a filter expression;
								// product configurations get an empty string, so every
								// configuration still receives the attribute.
								if(presets.contains(iConfig))
								{
									filters.put(configObject, iConfig.getFilterExpression(context));
								}
								else
								{
									filters.put(configObject, "");
								}								
							}
						}
					} 
					// The per-type attribute restriction comes from the last navigate request on
					// this instance, if there was one; otherwise null is passed.
					Map<String, List<String>> contextualAttributesMap = navData!=null?navData.typeToAttributes: null;
					// Models and configurations are loaded together in one call, with the map
					// giving each nav bus its modeler object.
					loadAttributes(context, dataUtil, navBusModelMap.keySet(), navBusModelMap, contextualAttributesMap);
					this.createAttributes(ids, "id", dataUtil);
					
					if(includeConfigurations)
					{
						this.createAttributes(filters, "xmlFilterExpression", dataUtil);
						this.createAttributes(binexprs, "binaryExpression", dataUtil);
						this.createAttributes(modelCriterias, "modelCriteria", dataUtil);
						this.createAttributes(compiledForms, "compiledForm", dataUtil);
					}
				}
			}		
			return dataUtil.getDataContainer();
		}
		catch(Exception e)
		{
			this.message = "Exception when getting attached models and/or configurations";
			_logger.error(this.message, e);
			throw new FLModelerException(e);
		}
		
	}
	
	/**
	 * Reads the internal database id through a print bus select with dump output and trims
	 * surrounding whitespace. Any failure prints the stack trace and returns null, so callers get
	 * no exception despite the declared one.
	 */
	private String getObjectId(Context context, String physicalid) throws MatrixException
	{
		try
		{
			MQLCommand mqlCommand = new MQLCommand();
			mqlCommand.executeCommand(context, "print bus $1 select $2 dump", new String[] { physicalid, "id" });
			String result = mqlCommand.getResult();
			if(result != null)
			{
				result = result.trim();
			}
			return result;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Appends one attribute named attrName to each key object, with the mapped value as is, which
	 * may be null for the configuration maps.
	 */
	private void createAttributes(Map<AbstractObject, String> values, String attrName, DataUtil dataUtil)
	{
		for(AbstractObject object : values.keySet())
		{
			Attribute attribute = dataUtil.createAttribute();
			attribute.name = attrName;
			attribute.value = values.get(object);
			object.attributes.add(attribute);
		}
	}

	/**
	 * Translates the select keywords into the two type lists of a logical expand profile. The
	 * first list collects reference-side, port, connection, stream container and document types,
	 * the second instance types and owner relations, and both go to createFLExpandProfile in that
	 * order with the depth and the current filter expression. For select instances and ports the
	 * first list is RFLVPMLogicalReference, RFLVPMLogicalCommunicationReference,
	 * RFLVPMLogicalPort, RFLVPMLogicalPublication and the second RFLVPMLogicalInstance,
	 * RFLVPMLogicalCommunicationInstance, VPLMrel/PLMPort/V_Owner.
	 */
	private IExpandProfile createLogicalExpandProfile(NavigationParameter parameter, boolean withImplLinks, boolean withDocuments)
 	{
		List<String> relTypes = new ArrayList<String>();
		List<String> busTypes = new ArrayList<String>();
			
		if(parameter.select.contains("instances"))
		{
			relTypes.add("RFLVPMLogicalReference");
			relTypes.add("RFLVPMLogicalCommunicationReference");
			busTypes.add("RFLVPMLogicalInstance");
			busTypes.add("RFLVPMLogicalCommunicationInstance");
		}

		if(parameter.select.contains("expositionInstances"))
		{
			relTypes.add("RFLVPMSystemTypeReference");
			busTypes.add("RFLVPMSystemTypeExpositionInstance");
			relTypes.add("RFLVPMServicesReference");
			busTypes.add("RFLVPMServicesExpositionInstance");
		}

		if(parameter.select.contains("dataInstances"))
		{
			// Data instances sit under the same system type reference as exposition instances, so
			// that reference is added only if the exposition branch has not added it already.
			if(parameter.select.contains("expositionInstances")==false)
			{
				relTypes.add("RFLVPMSystemTypeReference");
			}
			busTypes.add("RFLVPMSystemTypeInstance");
		}

		// repInstances already includes Picture_Log, so the pictures keyword alone is honoured
		// only when rep instances are not selected.
		if(parameter.select.contains("repInstances"))
		{
			relTypes.add("RFLVPMLogicalRepReference");
			relTypes.add("Picture_Log");
			relTypes.add("RFLVPMLogicalInterfaceRepReference");
			relTypes.add("RFLVPMLogical3DRepReference");
			busTypes.add("RFLVPMLogicalRepInstance");
			busTypes.add("RFLVPMLogicalInterfaceRepInstance");
			busTypes.add("RFLVPMLogical3DRepInstance");
		}
		// When only pictures are asked
		else if(parameter.select.contains("pictures"))
		{
			relTypes.add("Picture_Log");
			busTypes.add("RFLVPMLogicalRepInstance");
		}

		if(parameter.select.contains("ports")) 		
		{
			relTypes.add("RFLVPMLogicalPort");
			relTypes.add("RFLVPMLogicalPublication");			
			busTypes.add("VPLMrel/PLMPort/V_Owner");
		}

		if(parameter.select.contains("flpConnections"))	
		{
			relTypes.add("RFLVPMLogicalConnection");
			busTypes.add("VPLMrel/PLMConnection/V_Owner");
		}
		
		if(withImplLinks)	
		{
			relTypes.add("RFLPLMImplementConnection");
			// The connection owner relation may already be present from flpConnections and is
			// added only once.
			if(!busTypes.contains("VPLMrel/PLMConnection/V_Owner"))
				busTypes.add("VPLMrel/PLMConnection/V_Owner");
		}
		
		// Stream containers are reached through the FLStreamRelation relation;
		// createModelerObjects later links them with a Relationship.
		if(parameter.select.contains("flStreamContainer"))
		{
			relTypes.add("FLStreamContainer");
			busTypes.add("FLStreamRelation");
		}
		
		// Specification documents become Entity nodes linked by a Relationship in
		// createModelerObjects.
		if(withDocuments)
		{
		   relTypes.add("DOCUMENTS");
		   busTypes.add("SpecificationDocument");
		}

		return this.flNavigationServices.createFLExpandProfile(true, false, parameter.depthLevel, relTypes, busTypes, "", "", this.filterExpression);
	}

	/**
	 * Functional counterpart of the logical profile builder, with the same keyword rules applied
	 * to functional types; ports use only RFLPLMFunctionalConnector, and pictures use Picture
	 * instead of Picture_Log.
	 */
	private IExpandProfile createFunctionalExpandProfile(NavigationParameter parameter, boolean withImplLinks, boolean withDocuments)
   {
		List<String> relTypes = new ArrayList<String>(); 
		List<String> busTypes = new ArrayList<String>(); 

		if(parameter.select.contains("instances")) 
		{
			relTypes.add("RFLPLMFunctionalReference");
			relTypes.add("RFLPLMFunctionalCommunicationReference");
			busTypes.add("RFLPLMFunctionalInstance");
			busTypes.add("RFLPLMFunctionalCommunicationInstance");
		}

		if(parameter.select.contains("expositionInstances")) 
		{	
			relTypes.add("RFLPLMFlowReference");
			busTypes.add("RFLPLMFlowExpositionInstance");
		}

		if(parameter.select.contains("dataInstances")) 
		{
			// Flow instances share the flow reference with exposition instances, so it is added
			// only once.
			if(parameter.select.contains("expositionInstances")==false)
			{
				relTypes.add("RFLPLMFlowReference");
			}
			busTypes.add("RFLPLMFlowInstance");
		}

		if(parameter.select.contains("repInstances")) 	
		{
			relTypes.add("RFLPLMFunctionalRepReference");
			relTypes.add("Picture");
			busTypes.add("RFLPLMFunctionalRepInstance");
		}
		// When only pictures are asked
		else if(parameter.select.contains("pictures"))
		{
			relTypes.add("Picture");
			busTypes.add("RFLPLMFunctionalRepInstance");
		}

		if(parameter.select.contains("ports")) 		
		{
			relTypes.add("RFLPLMFunctionalConnector");
			busTypes.add("VPLMrel/PLMPort/V_Owner");
		}

		if(parameter.select.contains("flpConnections"))
		{
			relTypes.add("RFLPLMFunctionalConnection");
			busTypes.add("VPLMrel/PLMConnection/V_Owner");
		}
		
		if(withImplLinks)
		{
			relTypes.add("RFLPLMImplementConnection");
			if(!busTypes.contains("VPLMrel/PLMConnection/V_Owner"))
				busTypes.add("VPLMrel/PLMConnection/V_Owner");
		}
		
		if(parameter.select.contains("flStreamContainer"))
		{
			relTypes.add("FLStreamContainer");
			busTypes.add("FLStreamRelation");
		}
		
		if(withDocuments)
		{
		   relTypes.add("DOCUMENTS");
		   busTypes.add("SpecificationDocument");
		}
		
		return this.flNavigationServices.createFLExpandProfile(true, false, parameter.depthLevel, relTypes, busTypes, "", "", this.filterExpression);
	}
	
	/**
	 * Product profiles handle only instances, ports, connections and implement links; other select
	 * keywords and document links have no effect on them.
	 */
	private IExpandProfile createProductExpandProfile(NavigationParameter parameter, boolean withImplLinks)
	{
		List<String> relTypes = new ArrayList<String>(); 
		List<String> busTypes = new ArrayList<String>(); 

		if(parameter.select.contains("instances")) 
		{
			relTypes.add("VPMReference");
			busTypes.add("VPMInstance");
		}

		if(parameter.select.contains("ports"))	
		{
			relTypes.add("VPMPort");
			busTypes.add("VPLMrel/PLMPort/V_Owner");
		}

		if(parameter.select.contains("flpConnections"))
		{
			relTypes.add("VPMConnection");
			busTypes.add("VPLMrel/PLMConnection/V_Owner");
		}
		
		if(withImplLinks)
		{
			relTypes.add("RFLPLMImplementConnection");
			if(!busTypes.contains("VPLMrel/PLMConnection/V_Owner"))
				busTypes.add("VPLMrel/PLMConnection/V_Owner");
		}

		return this.flNavigationServices.createFLExpandProfile(true, false, parameter.depthLevel, relTypes, busTypes, "", "", this.filterExpression);
	}

	/**
	 * The requirement profile ignores the navigation parameter: its type lists come from
	 * FLConstants and the depth passed is zero, so one profile serves every requirement root.
	 */
	private IExpandProfile createRequirementExpandProfile()
	{
		return this.flNavigationServices.createFLExpandProfile(true, false, (short) 0, FLConstants.ReqBusTypes, FLConstants.ReqRelTypes, "", "", this.filterExpression);
	}
	
	/**
	 * Returns the cached profile for a kind, building and caching it on a miss. The key is the
	 * kind plus the parameter scope, such as L_all. With per-object profiles the select list is
	 * sorted in place and the depth and keywords are appended, so depth 2 with instances and attr
	 * gives L_all_2_attr_instances whatever their original order. The implement-link and document
	 * flags are not part of the key, so the first profile built for a key is reused by later calls
	 * with other flags.
	 */
	private IExpandProfile getProfile(String kind, NavigationParameter navigationParameter, boolean withImplementLinks, boolean withDocumentLinks)
	{
		if(this.navData == null)
			return null;

		String cacheKey = kind + "_" + navigationParameter.paramScope;
		if(createProfileByObject)
		{
			Collections.sort(navigationParameter.select);
			//Add elements to the key to create profiles per case
			cacheKey += "_" + Short.toString(navigationParameter.depthLevel) + navigationParameter.select.stream().map(s -> "_" + s).reduce("", String::concat);
		}
		IExpandProfile profile = this.profilesCache.get(cacheKey);
		if(profile == null)
		{
			// An unknown kind leaves the profile null, which is then cached and returned like a
			// built profile.
			switch(kind)
			{
				case "F":
					profile = createFunctionalExpandProfile(navigationParameter, withImplementLinks, withDocumentLinks);
					break;
				case "L":
					profile = createLogicalExpandProfile(navigationParameter, withImplementLinks, withDocumentLinks);
					break;
				case "P": 
					profile = createProductExpandProfile(navigationParameter, withImplementLinks);
					break;
				case "R":
					profile = createRequirementExpandProfile();
					break;
			}

			this.profilesCache.put(cacheKey, profile);
		}

		return profile;
	}
	
	/**
	 * Classifies the object's dictionary type and returns its profile together with its kind
	 * letter, or null when the type is none of the four kinds or its kind is not allowed. The
	 * tests run in the order functional, logical, product, requirement, and the first match wins.
	 * Dictionary errors are logged and wrapped.
	 */
	private Object[] getProfile(Context context, INavBusObject navBusObject, NavigationParameter navigationParameter, List<String> allowedKinds, boolean withImplementLinks, boolean withDocumentLinks) throws FLModelerException
	{
		try
		{
			String type = this.getType(navBusObject);
			IPLMDictionaryPublicEntityItf interfaceOrClass = getType_ClassOrInterface(context, type);
			String kind = null;
			// is type a Functional reference ?
			if(isFunctionalReference(context, interfaceOrClass, null))
			{
				kind = "F";
			}
			// is type a Logical reference ?
			else if(isLogicalReference(context, interfaceOrClass, null))
			{
				kind = "L";
			}
			// is type a Product reference ?
			else if(isProductReference(context, interfaceOrClass, null))
			{
				kind = "P";
			}
			// is Requirement object ?
			else if(isRequirementBusinessObject(context, interfaceOrClass, null))
			{
				kind = "R";
			}
	
			// The allowed domain list is compared against the kind letter itself, so only letters
			// present in it let the object be expanded.
			if(kind == null || !allowedKinds.contains(kind))
				return null;
	
			return new Object[]
			{
				getProfile(kind, navigationParameter, withImplementLinks, withDocumentLinks),
				kind
			};
		}
		catch (MatrixException e)
		{
			this.message =  "Exception when checking type";
			_logger.error(this.message, e); 
			e.printStackTrace();
			throw new FLModelerException(this.message, e);
		}
	}
	
	/**
	 * Entry point of a structure expansion. It resets the per-request state, resolves the root ids
	 * and expands each root with scope all. Only afterwards, in this order, it loads queued
	 * attributes, adds tree order attributes, loads picture streams and optionally folds pictures
	 * into pictureUrl attributes. A root that is not an object nav bus rejects the request with
	 * BAD_REQUEST. The container's DataUtil stays reachable through getNavDataUtil until the next
	 * call.
	 */
	public DataContainer navigate(Context context, NavigationData navData) throws FLModelerException
	{
		this.navData = navData;
		// Sorting stays on unless the options explicitly contain doNotSortChildren; null options
		// keep the default.
		this.sortChildren = navData.options == null || !navData.options.contains("doNotSortChildren");
		
		//Init cache of expand profiles (reused for each expand call for optimization)
		this.profilesCache = new HashMap<>();			
		// A single parameter naming a physical id switches every lookup in this request to
		// per-object parameters and per-object profile keys.
		this.createProfileByObject = navData.params.stream().anyMatch(p -> p.physicalid != null);
		// List of business nav bus objects for which attributes should be loaded
		this.loadAttributes = new ArrayList<>();
		// Map of tree order values
		this.treeOrderValues = new HashMap<>();
      // Map of nav bus representations whose picture stream must be loaded
      this.pictureReps = new HashMap<>();

		// useCounterForUUID is handed to the DataUtil constructor, which decides how uuids are
		// produced.
		DataUtil dataUtil = new DataUtil(new DataContainer(), navData.options != null && navData.options.contains("useCounterForUUID"));
		
		try
		{
	     
			List<Oxid> oxids = this.oxidServices.getOxidsFromPids(context, navData.physicalids);
			Map<Oxid, INavBus> navBusMap = this.getNavBuses(context, oxids);
			this.filterExpression = navData.filterExpression;

			for(INavBus navBus : navBusMap.values())
			{
				if(navBus instanceof INavBusObject)
					navigate(context, dataUtil, (INavBusObject) navBus, "all");
				else
				{
					this.message = "Cannot navigate from a nav bus connection (relationship)";
					_logger.info(this.message);
					throw new FLModelerException(this.message, Response.Status.BAD_REQUEST);
				}
			}
		}
 		catch (MatrixException | CommonWebException e)
		{
			this.message =  "Exception in navigation";
			_logger.error(this.message, e); 
			e.printStackTrace();
			throw new FLModelerException(this.message, e);
		}

		// Both flags are set on the DataUtil after expansion but before the bulk attribute load
		// that follows.
		if(navData.options != null && navData.options.contains("organizationName"))
		{
			dataUtil.setUseOrganizationName(true);
		}

		if(navData.options != null && navData.options.contains("addNLSValues"))
		{
			dataUtil.setAddNLSValues(true);
		}

		// Every queued nav bus is loaded in one pass, restricted per type by the request's
		// typeToAttributes.
		this.loadAttributes(context, dataUtil, this.loadAttributes, null, navData.typeToAttributes);

		// PLMInstance.V_TreeOrder attribute
		for(Map.Entry<AbstractInstance, Integer> entry : this.treeOrderValues.entrySet())
		{
			// Each instance recorded while sorting gets its zero-based position as an attribute.
			this.addTreeOrderAttribute(entry.getKey(), dataUtil, entry.getValue());
		}

		// Load pictures
		try
		{
			if(!this.pictureReps.isEmpty())
			{
			   // A transaction already marked as aborting is rolled back and a new one is started,
			   // so picture loading does not run inside it.
			   if(context.getTransactionInfo().equals(Context.TransactionType.TRANSACTION_TYPE_ABORTING))
	         {
	            context.abort();
	            context.start(true);
	         }
	         this.loadPictureReps(context, dataUtil, this.pictureReps);
			}
      }
      catch(Exception e)
      {
         // Picture loading failures are printed and swallowed; the navigation result is still
         // returned.
         e.printStackTrace();
      }

      // With loadPictureAsAttribute, picture rep references are folded into their references as
      // pictureUrl attributes, which uses the streams loaded just before.
      if(navData != null && navData.options != null && navData.options.contains("loadPictureAsAttribute"))
      	this.createPictureAttributes(dataUtil);

      this.navDataUtil = dataUtil;
      return dataUtil.getDataContainer();
   }
	   
	/**
	 * Null until a navigate on this instance has completed.
	 */
	public DataUtil getNavDataUtil()
   {
   	return this.navDataUtil;
   }
	
	/**
	 * Returns the instance's own map from the last navigate, which the next navigate replaces.
	 */
	public Map<String, INavBus> getPictureReps()
   {
   	return this.pictureReps;
   }
	
	
	/**
	 * For each root Reference, finds the first rep instance whose target is a Picture or
	 * Picture_Log RepReference and copies that rep reference's stream into a pictureUrl attribute
	 * on the reference. It then removes the rep instance from the reference and the rep reference
	 * from the root objects, and tells DataUtil the rep instance is gone. The break limits this to
	 * one picture per reference; other rep instances stay.
	 */
	private void createPictureAttributes(DataUtil dataUtil)
   {
		List<Reference> foundReferences = dataUtil.getDataContainer().rootObjects.stream()
				.filter(rootobj -> rootobj instanceof Reference).map(r -> (Reference) r).collect(Collectors.toList());
		
		Map<String, AbstractObject> objectMap = dataUtil.getUuidToObjectMap();
		
		DataContainer dataContainer = dataUtil.getDataContainer();
		for(Reference ref : foundReferences)
		{
			if(ref.repInstances != null && !ref.repInstances.isEmpty())
			{
				// An explicit iterator is needed so the matching rep instance can be removed while
				// the list is being walked.
				Iterator<RepInstance> it = ref.repInstances.iterator();
				while(it.hasNext())
				{
					RepInstance ri = it.next();
					if(ri.toUuid != null)
					{
						AbstractObject rObj = objectMap.get(ri.toUuid);
						if(rObj instanceof RepReference && ("Picture".equals(rObj.type) || "Picture_Log".equals(rObj.type)))
						{
							//Add Picture attribute to reference and delete RepRefrence
							Attribute pictureAttr = dataUtil.createAttribute();
							pictureAttr.name = "pictureUrl";
							pictureAttr.value = ((RepReference) rObj).stream;
							ref.attributes.add(pictureAttr);
							
							it.remove();
							dataContainer.rootObjects.remove(rObj);
							dataUtil.objectRemoved(ri);
							break;
						}
					}
				}
			}
		}
	}

   /**
    * The position is stored as a decimal string, so 3 becomes the text 3.
    */
   private void addTreeOrderAttribute(AbstractInstance instance, DataUtil dataUtil, Integer value)
	{
		Attribute attr = dataUtil.createAttribute();
		attr.name = "PLMInstance.V_TreeOrder";
		attr.value = Integer.toString(value);
		instance.attributes.add(attr);
	}

	/**
	 * Computes tree orders for every node of an expanded tree. Each node is rebuilt as a nav bus
	 * object whose children exclude connection and port owner relations; all rebuilt nodes are
	 * sorted in one reorder call, and each child that maps to an AbstractInstance gets the next
	 * number from zero. For sorted children i1, i2, i3 where i2 has no modeler instance, i1 gets 0
	 * and i3 gets 1. Listing children can throw out of this method, while a sorting failure is
	 * only logged and keeps the values recorded before it.
	 */
	private void getTreeOrderValues(Context context, INavBusTree busTree, DataUtil dataUtil) throws CommonWebException
	{
		Set<INavBusObject> busObjects = busTree.getNodeSet();
		List<INavBusObject> filteredNodes = new ArrayList<INavBusObject>();
		for(INavBusObject obj : busObjects)
		{
			// Owner relations are removed before sorting, so ports and connections do not take
			// positions among the instances.
			List<INavBusConnection> childrenConnections = obj.listChildren().stream().filter(c -> isNotConnectionOrPortRelation(c)).collect(Collectors.toList());
			filteredNodes.add(this.navBusProvider.createNavBusObject(context, ((IOxIdentifiable)obj).getOxid(), childrenConnections));
		}

		try
		{
			this.reorderServices.sortChildren(context, filteredNodes, null);
			
			// The lookup map was filled by the walk that ran before, so only children already
			// built as modeler objects receive a value.
			Map<String, AbstractObject> physicalidToObjectMap = dataUtil.getPhysicalidToObjectMap();
			for(INavBusObject obj : filteredNodes)
			{
				int treeOrderValue = 0;
				for(INavBusConnection connection : obj.listChildren())
				{
					AbstractObject abstractObject = physicalidToObjectMap.get(this._getPhysicalid(connection));
					if(abstractObject instanceof AbstractInstance)
					{
						this.treeOrderValues.put((AbstractInstance) abstractObject, treeOrderValue++);
					}
				}
			}
		}
		catch(Exception e)
		{
			_logger.warn("Exception when sorting children", e);
		}

	}
	
	/**
	 * A child whose type cannot be read is treated like an owner relation and left out of the
	 * sort.
	 */
	private boolean isNotConnectionOrPortRelation(INavBusConnection c)
	{
		try
		{
			String type = this.getType(c);
			return !"VPLMrel/PLMConnection/V_Owner".equals(type) && !"VPLMrel/PLMPort/V_Owner".equals(type);
		}
		catch(FLModelerException e)
		{}
		
		return false;
	}

   /**
    * Implement connections are added to the expand profile when this scope will process implement
    * links: in scope all when implemented domains are requested or implementConnections is
    * selected, and always in the implemented and implementing scopes.
    */
   private boolean selectImplLinks(String navigationScope, NavigationParameter navigationParameter)
	{
		if("all".equals(navigationScope))
		{
			if(this.navData.implementedObjectsDomains != null)
				return true;
			
			if(navigationParameter.select.contains("implementConnections"))
				return true;
		}
		else if ("implemented".equals(navigationScope) || "implementing".equals(navigationScope))
			return true;
		
		return false;
	}
   
   /**
    * Only the specificationDocuments keyword matters; the scope argument is not consulted.
    */
   private boolean selectDocuments(String navigationScope, NavigationParameter navigationParameter)
   {
      if(navigationParameter.select.contains("specificationDocuments"))
         return true;
      
      return false;
   }


	/**
	 * Expands one object, turns the tree into modeler objects, then follows implement links. The
	 * scope picks the domain list and the follow-up. Scope all may call getImplemented deeply and
	 * getImplementing, while the implemented and implementing scopes only create the links of the
	 * reached objects without navigating further, which limits recursion to one extra level. In
	 * those two scopes an object whose type check or expand fails becomes a proxy instead of
	 * failing the request; in scope all these failures propagate.
	 */
	private void navigate(Context context, DataUtil dataUtil, INavBusObject navBusObject, String navigationScope) throws FLModelerException
	{
		// Look into navData for a parameter associated with the current physicalid
		NavigationParameter navigationParameter = this.navData.getParameter(createProfileByObject ? this.getPhysicalid(navBusObject) : null, navigationScope);
		List<String> domains;
		if("all".equals(navigationScope))
			domains = NavigationData.DOMAINS_ALL;
		else if ("implemented".equals(navigationScope))
			domains = this.navData.implementedObjectsDomains;
		else if ("implementing".equals(navigationScope))
			domains = this.navData.implementingObjectsDomains;
		else
			// Should not happen
			throw new FLModelerException("Wrong navigation scope");
		
		// A scope without a configured domain list allows all domains.
		if(domains == null)
			domains = NavigationData.DOMAINS_ALL;
		
		Object[] profileAndKind = null;
		try
		{
			profileAndKind = getProfile(context, navBusObject, navigationParameter, domains, selectImplLinks(navigationScope, navigationParameter), selectDocuments(navigationScope, navigationParameter));
		}
		catch (FLModelerException e)
		{
			// Object reached through an implement link that cannot be handled => create proxy node
			if("implemented".equals(navigationScope) || "implementing".equals(navigationScope))
			{
				_logger.debug("Unresolved implement link found", e);
				AbstractObject abstractObject = this.createModelerObject(context, navBusObject, dataUtil, DataUtil::createIdentifiableObject);
				abstractObject.isProxy = true;
			}
			else
			{
				throw e;
			}
		}
		
		// A null result also covers the proxy case above, so nothing more is done for that object.
		if(profileAndKind == null)
			// Current business type is not part of profile (not kindOf Logical/Functional/Product/Requirement)
			return;

		try
		{
			INavBusTree busTree = null;
			try
			{
				busTree = this.expandServices.expand(context, navBusObject, (IExpandProfile) profileAndKind[0]);
			}
			catch(MatrixException e)
			{
				if("implemented".equals(navigationScope) || "implementing".equals(navigationScope))
				{
					_logger.debug("Unresolved implement link found", e);
					AbstractObject abstractObject =  this.createModelerObject(context, navBusObject, dataUtil, DataUtil::createEntity);
					abstractObject.isProxy = true;
					return;
				}
				else
				{
					this.message =  "Exception when executing expand";
					_logger.error(this.message, e); 
					throw new FLModelerException(this.message, e);
				}
			}
			
			// The tree must be rooted at the object that was expanded; anything else is treated as
			// a failed expand.
			if(busTree == null || busTree.getTreeRoot() == null || !busTree.getTreeRoot().equals(navBusObject))
			{
				this.message =  "Platform expand service did not return expected result";
				_logger.debug(this.message);
				throw new FLModelerException(this.message);
			}
			
			List<INavBusObject> nodes = new ArrayList<>();
			// The root goes through the type-based dispatch; an already built real object is
			// reused, so a root reached twice is not duplicated.
			AbstractObject startingObject = this.createModelerObject(context, busTree.getTreeRoot(), dataUtil, null);

			// Only References are walked recursively with typed children; any other root, such as
			// a requirement object, is mapped node by node into Entities and Relationships.
			if(startingObject instanceof Reference)
			{
				List<INavBusObject> edges = new ArrayList<>();
				createModelerObjects(context, busTree, busTree.getTreeRoot(), (Reference) startingObject, dataUtil, nodes, edges);

				// Tree orders need the physical id map filled by the walk above, so they are
				// computed after it.
				if(sortChildren)
					this.getTreeOrderValues(context, busTree, dataUtil);

				try
				{
					// Source and target paths are resolved only for connections collected during
					// the walk. MatrixException from that step is logged and ignored, while a
					// result that is not a Connection still fails the navigation.
					if(navigationParameter.ignoreConnectionsSRs==false)
					{
						this.setConnectedObjects(context, dataUtil, edges, (String)profileAndKind[1]);
					}
				}
				catch (MatrixException e)
				{
					this.message =  "Exception (ignored) when setting connected objects for connections";
					_logger.debug(this.message, e);
				}
			}
			else
			{
				// Non logical or functional objects -> create requirement objects
				createModelerObjectsForRequirements(context, busTree, dataUtil, nodes);
			}

			// Every node and edge except connection and port owner relations is queued for the
			// bulk attribute load.
			if(navigationParameter.select.contains("attr"))
			{
				for(INavBus node: busTree.getAll())
				{
					String type = this.getType(node);
					// do not add attributes for structural owner relations
					if(!"VPLMrel/PLMConnection/V_Owner".equals(type) && !"VPLMrel/PLMPort/V_Owner".equals(type))
					{
						this.loadAttributes.add(node);
					}
				}
	  		}
			
			// nodes lists the objects reached by the walk, and getImplLinks returns one link list
			// per entry in the same order.
			if(!nodes.isEmpty())
			{
				if("all".equals(navigationScope))
				{
					if(this.navData.implementedObjectsDomains != null)
					{
						// Deep mode navigates into each implemented object that resolves in this
						// context and is not built yet.
						this.getImplemented(context, dataUtil, nodes, true, this.getImplLinks(context, nodes, busTree));
					}
					else if(navigationParameter.select.contains("implementConnections") && !nodes.isEmpty())
					{
						this.getImplemented(context, dataUtil, nodes, false, this.getImplLinks(context, nodes, busTree));
					}
	
					// Implementing objects are looked up from the implemented nodes through the
					// implement link service, not from the links found in the tree.
					if(this.navData.implementingObjectsDomains != null && !nodes.isEmpty())
					{
						this.getImplementing(context, dataUtil, nodes);
					}
				}
				else if ("implemented".equals(navigationScope) || "implementing".equals(navigationScope))
				{
					this.getImplemented(context, dataUtil, nodes, false, this.getImplLinks(context, nodes, busTree));
				}
			}
		}
		catch (CommonWebException e)
		{
			this.message =  "Exception when executing expand";
			_logger.error(this.message, e); 
			e.printStackTrace();
			throw new FLModelerException(this.message, e);
		}
	}

	/**
	 * Gathers implement links per node by walking the tree from its root, then returns one list
	 * per entry of nodes in the same order, with an empty list for nodes that have none or were
	 * not reached.
	 */
	private List<List<INavBusObject>> getImplLinks(Context context, List<INavBusObject> nodes, INavBusTree busTree) throws FLModelerException
	{
		Map<INavBusObject, List<INavBusObject>> implLinks = new HashMap<>();
		this.collectImplLinks(context, implLinks, busTree, busTree.getTreeRoot());
		
		List<List<INavBusObject>> res = new ArrayList<>();
		for(INavBusObject node : nodes)
		{
			List<INavBusObject> implLinksForNode = implLinks.get(node);
			if(implLinksForNode == null)
				implLinksForNode = new ArrayList<>();
			res.add(implLinksForNode);
		}
		return res;
	}

	/**
	 * Registers the node before visiting its children, so a node reached again through another
	 * instance or a cycle is not walked twice. Under connection owner relations, targets of an
	 * implement link type are collected; under instance edges leading to a reference, the walk
	 * continues into that reference. Other edges are ignored, and a failure to list children
	 * leaves the node with an empty list.
	 */
	private void collectImplLinks(Context context, Map<INavBusObject, List<INavBusObject>> implLinksMap, INavBusTree busTree, INavBusObject node) throws FLModelerException
	{
		if(implLinksMap.containsKey(node))
		{
			// Leads to cycle in the tree or node already processed
			return;
		}
		List<INavBusObject> links = new ArrayList<>();
		implLinksMap.put(node, links);
		
		List<INavBusConnection> edges = null;
		try
		{
			edges = node.listChildren();
		}
		catch(CommonWebException e)
		{
			_logger.debug("listChildren error");
		}
		if(edges != null)
		{
			for(INavBusConnection edge : edges)
			{
				INavBusObject other = edge.getTo();
				String type = this.getType(edge);
				String typeOther = this.getType(other);
				
				if("VPLMrel/PLMConnection/V_Owner".equals(type))
				{
					// Implement link
					if(this.isImplLinkType(context, typeOther))
						links.add(other);
				}
				else if(this.isCoreInstanceType(context, type) && this.isCoreReferenceType(context, typeOther))
				{
					// Navigate to referenced node
					this.collectImplLinks(context, implLinksMap, busTree, other);
				}
			}
		}
	}

	/**
	 * Fills sourcePath and targetPath of each functional or logical connection from the service's
	 * lists of Oxids: the first list becomes the source path and the second the target path, and a
	 * missing list leaves its path unset. Other kinds have no service call and are left as they
	 * are. An entry that does not map to a Connection object throws.
	 */
	private void setConnectedObjects(Context context, DataUtil dataUtil, List<INavBusObject> connections, String kind)
			throws CommonWebException, MatrixException, FLModelerException
	{
		Map<INavBus, List<List<Oxid>>> connectedObjectsMap = null;
		if("F".equals(kind))
		{
			connectedObjectsMap = this.flNavigationServices.getConnectedObjectsForFunctionalConnections(context, connections);
		}
		else if ("L".equals(kind))
		{
			connectedObjectsMap = this.flNavigationServices.getConnectedObjectsForLogicalConnections(context, connections);
		}
		
		if(connectedObjectsMap != null)
		{
			for(Map.Entry<INavBus, List<List<Oxid>>> entry : connectedObjectsMap.entrySet())
			{
				Map<String, AbstractObject> physicalidToObjectMap = dataUtil.getPhysicalidToObjectMap();
				AbstractObject abstractObject = physicalidToObjectMap.get(this.getPhysicalid(entry.getKey()));
				if(abstractObject instanceof Connection)
				{
					List<Oxid> source, target;
					List<List<Oxid>> val = entry.getValue();
					if(val != null)
					{
						if(val.size() > 0)
						{
							source = val.get(0);
							((Connection) abstractObject).sourcePath = this.createSR(context, source, dataUtil, physicalidToObjectMap);
						}
						if(val.size() > 1)
						{
							target = val.get(1);
							((Connection) abstractObject).targetPath = this.createSR(context, target, dataUtil, physicalidToObjectMap);
						}
					}
				}
				else
					throw new FLModelerException("Exception when getting connected objects for a connection: a Connection object is expected");
			}
		}
	}
	
	/**
	 * Turns an Oxid path into a semantic relation of uuids. Objects already built are reused; any
	 * other element gets a proxy IdentifiableObject with physical id, type and an existsInDatabase
	 * attribute. A null path yields an empty relation.
	 */
	private SemanticRelation createSR(Context context,
			List<Oxid> objectOxids,
			DataUtil dataUtil,
			Map<String, AbstractObject> physicalidToObjectMap)
	{
		SemanticRelation sr = dataUtil.createSemanticRelation();
		
		if(objectOxids == null)
			return sr;
		
		for(Oxid oxid : objectOxids)
		{
			String pid = oxid.getPhysicalid();
			AbstractObject object = physicalidToObjectMap.get(pid);
			if(object == null)
			{
				object = dataUtil.createIdentifiableObject();
				((IdentifiableObject)object).physicalid = pid;
				object.type = oxid.getType();
				// Existence is tested by resolving the id again in the current context, so an
				// element that resolves is marked as existing even though it was not expanded.
				setProxy(object, dataUtil, this.getOxid(context, pid) != null);
			}
			sr.uuids.add(object.uuid);
		}
		
		return sr;
	}

	/**
	 * Creates the implement links found in the tree and the objects at both ends. Link lists are
	 * flattened in node order, implemented and implementing information is fetched for all links
	 * in two bulk calls, and the answers are used only if both line up with the links. Each link
	 * whose implemented side points to exactly one object not built yet gives a proxy when that
	 * object does not resolve here, or a navigation in scope implemented when deep is set. Any
	 * failure is wrapped as FLModelerException.
	 */
	private void getImplemented(Context context, DataUtil dataUtil, List<INavBusObject> nodes, boolean deep, List<List<INavBusObject>> implLinks) throws FLModelerException
	{
		try
		{
			Map<String, LinkRelationInformation> implementingInfoByPid = new HashMap<>();
			Map<String, LinkRelationInformation> implementedInfoByPid = new HashMap<>();
			Map<String, String> parentPidsByLink = new HashMap<>();
			List<INavBusObject> allLinks = convertToList(implLinks);

			if(allLinks.isEmpty())
				return;
			
			// Parents are known only when there is one link list per node; for nodes A and B with
			// link lists [l1] and [], l1 gets parent A.
			if(implLinks != null && implLinks.size() == nodes.size())
			{
				for(int i = 0; i < implLinks.size(); i++)
				{
					String childPid = getPhysicalid(nodes.get(i));
					List<INavBusObject> implLinksForNode = implLinks.get(i);
					if(implLinksForNode != null)
						implLinksForNode.forEach(l -> parentPidsByLink.put(this._getPhysicalid(l), childPid));
				}
			}

			List<LinkRelationInformation> implementedLinks = this.implNavigationServices.getImplementedFromListOfLinks(context, allLinks, new boolean[] {false, false, false});
			List<LinkRelationInformation> implementingLinks = this.implNavigationServices.getImplementingFromListOfLinks(context, allLinks, new boolean[] {false, false, false});

			// Index i in both answers describes link i, so a size mismatch skips the whole block
			// rather than pairing the wrong entries.
			if(implementingLinks != null && implementedLinks != null && implementingLinks.size() == allLinks.size() && implementedLinks.size() == allLinks.size())
			{
				
				for(int i = 0; i < allLinks.size(); i++)
				{
					String pid = getPhysicalid(allLinks.get(i));
					LinkRelationInformation implementingInfo = implementingLinks.get(i);
					LinkRelationInformation implementedInfo = implementedLinks.get(i);
					implementingInfoByPid.put(pid, implementingInfo);
					implementedInfoByPid.put(pid, implementedInfo);
					
					// true requires a single implemented object; a link pointing to several is
					// neither proxied nor navigated.
					INavBus navBusImplemented = getFirstPointedObject(implementedInfo, true);
					if(navBusImplemented instanceof INavBusObject)
					{
						String pidImplemented = getPhysicalid(navBusImplemented);
						if(!dataUtil.getPhysicalidToObjectMap().containsKey(pidImplemented))
						{
							if(this.getOxid(context, pidImplemented) == null)
							{
								// Object cannot be reached in the current context: create a proxy
								AbstractObject abstractObject = this.createModelerObject(context, navBusImplemented, dataUtil, DataUtil::createIdentifiableObject);
								setProxy(abstractObject, dataUtil, false);
							}
							else if(deep)
							{
								// Navigate on Implemented side
								this.navigate(context, dataUtil, (INavBusObject) navBusImplemented, "implemented");
							}
						}
					}
				}
				
				// Link connections are created after any deep navigation, so their end objects
				// already exist when paths are built.
				this.createModelerObjectsForImplementLinks(context, dataUtil, allLinks, implementingInfoByPid, implementedInfoByPid, parentPidsByLink);
			}

		}
		catch(Exception e)
		{
			this.message =  "Exception when handling implement links";
			_logger.debug(this.message, e);
			throw new FLModelerException(this.message, e);
		}
	}

	/**
	 * Marks the object as proxy and records, as an existsInDatabase attribute valued true or
	 * false, whether it resolves in the current context.
	 */
	private void setProxy(AbstractObject abstractObject, DataUtil dataUtil, boolean existsInDb)
	{
		abstractObject.isProxy = true;
		//Add an attribute to set existenceInDb
		Attribute attributeForProxy =  dataUtil.createAttribute();
		attributeForProxy.name = "existsInDatabase";
		attributeForProxy.value = existsInDb? "true" : "false";
		abstractObject.attributes.add(attributeForProxy);
	}

	/**
	 * Finds objects that implement the given nodes and the links between them. Links pointing at
	 * the nodes come from their implemented side, and the unique implementing object of each link
	 * becomes that link's parent. Implement links aggregated under those implementing objects are
	 * added when their implemented side is a connection starting from a node the implementing
	 * object already implements. Missing implementing objects are navigated in scope implementing
	 * or become proxies, and then all links are created as connections under their parents.
	 */
	private void getImplementing(Context context, DataUtil dataUtil, List<INavBusObject> implemented) throws FLModelerException
	{
		try
		{
			Map<String, LinkRelationInformation> implementingInfoByPid = new HashMap<>();
			Map<String, LinkRelationInformation> implementedInfoByPid = new HashMap<>();
			Map<String, String> parentPidsByPid = new HashMap<>();
			List<INavBusObject> allLinks;

			List<List<INavBusObject>> implLinks = this.implNavigationServices.getImplLinksFromImplementedReference(context, this.getImplementConnectionType(context), implemented);
			Map<String, String> parentByLink = new HashMap<>();

			// Each implemented node's links are tagged with that node's physical id, which is
			// possible only when the service returned one list per node.
			if(implLinks != null && implLinks.size() == implemented.size())
			{
				// Creating implemented and parent physical ids map
				for(int i = 0; i < implLinks.size(); i++)
				{
					List<INavBusObject> implLinksForNode = implLinks.get(i);
					String pidImplemented = getPhysicalid(implemented.get(i));
					
					if(implLinksForNode != null && !implLinksForNode.isEmpty())
						implLinksForNode.forEach(l -> parentByLink.put(this._getPhysicalid(l), pidImplemented));
				}
			}
			
			allLinks = convertToList(implLinks);
			List<INavBusObject> implementingObjects =  new ArrayList<INavBusObject>();
			if(allLinks.isEmpty())
				return;
			else
			{
				List<LinkRelationInformation> implementingLinks = this.implNavigationServices.getImplementingFromListOfLinks(context, allLinks, new boolean[] {false, false, false});
				
				Map<String, String> parentPidsByNodes = new HashMap<>();
				
				// Only links whose implementing side is a single object contribute an implementing
				// object; a size mismatch between links and answers contributes none.
				if(implementingLinks != null && implementingLinks.size() == allLinks.size())
				{
					for(int i = 0; i < implementingLinks.size(); i++)
					{
						LinkRelationInformation implementingInfo = implementingLinks.get(i);
						String pid = getPhysicalid(allLinks.get(i));
						implementingInfoByPid.put(pid, implementingInfo);

						INavBus navBus = this.getFirstPointedObject(implementingInfo, true);
						if(navBus instanceof INavBusObject)
						{
							implementingObjects.add((INavBusObject) navBus);
							parentPidsByNodes.put(pid, this._getPhysicalid(navBus));
						}
					}
				}
				parentPidsByPid.putAll(parentPidsByNodes);

				// Maps each implementing object to the implemented nodes its links reach; for node
				// R and link l1 implemented by R and implemented through object S, this gives S
				// mapped to R.
				Map<String, Set<String>> parents = new HashMap<String, Set<String>>();
				for(INavBusObject link : allLinks)
				{
					String pid = getPhysicalid(link);
					String pidTo = parentPidsByNodes.get(pid);
					String pidFrom = parentByLink.get(pid);
					if (pidTo != null && pidFrom != null)
					{
						Set<String> listFrom = parents.get(pidTo);
						if(listFrom == null)
						{
							listFrom = new HashSet<String>();
							parents.put(pidTo, listFrom);
						}
						listFrom.add(pidFrom);
					}
				}
				
				// Find all that is implemented and used by implemented (except directly linked)
				List<List<INavBusObject>> implLinkConnections = this.implNavigationServices.getAllAggregatedImplLinkConnections(context, implementingObjects, this.getImplementConnectionType(context));
				List<INavBusObject> otherImplemented =  convertToList(implLinkConnections);
				// Links already handled directly are removed, so only additional aggregated links
				// are examined.
				Set<String> implementedPids = allLinks.stream().map(l -> this._getPhysicalid(l)).collect(Collectors.toSet());
				otherImplemented.removeIf(n -> implementedPids.contains(_getPhysicalid(n)));
				Map<String, LinkRelationInformation> implLinksInfo = new HashMap<>();
				
				if(!otherImplemented.isEmpty())
				{
					List<LinkRelationInformation> implementedLinks = this.implNavigationServices.getImplementedFromListOfLinks(context, otherImplemented, new boolean[] {false, false, false});
					if(implementedLinks != null && implementedLinks.size() == otherImplemented.size())
					{
						for(int i = 0; i < implementedLinks.size(); i++)
						{
							String pid = getPhysicalid(otherImplemented.get(i));
							LinkRelationInformation implementedInfo = implementedLinks.get(i);
							if(pid != null && implementedInfo != null)
								implLinksInfo.put(pid, implementedInfo);
						}
					}
				}

				List<INavBusObject> newLinks = new ArrayList<>();
				// Creating implementing objects by level and parent
				if(implLinkConnections != null && implLinkConnections.size() == implementingObjects.size())
				{
					// implementingObjects and the aggregated answer must have the same size so
					// index i refers to the same implementing object; otherwise no aggregated link
					// is added.
					for(int i = 0; i < implLinkConnections.size(); i++)
					{
						String pid = getPhysicalid(implementingObjects.get(i));
						Set<String> parentList = parents.get(pid);
						List<INavBusObject> aggregated = implLinkConnections.get(i);
						if(aggregated != null && parentList != null)
						{
							for(INavBusObject navInstance : aggregated)
							{
								String instancePid = getPhysicalid(navInstance);
								LinkRelationInformation navImplInfo = implLinksInfo.get(instancePid);
								if(navImplInfo!= null)
								{
									INavBus nav = getFirstPointedObject(navImplInfo, false);
									// An aggregated link is kept only when its implemented side is
									// a connection leaving one of the nodes its implementing
									// object implements; its parent is then that implementing
									// object.
									if(nav instanceof INavBusConnection && parentList.contains(this.getPhysicalid(((INavBusConnection) nav).getFrom())))
									{
										newLinks.add(navInstance);
										implementedInfoByPid.put(instancePid, navImplInfo);
										parentPidsByPid.put(instancePid, pid);
									}
								}
							}
						}
					}
				}
				List<INavBusObject> linksToCreate = new ArrayList<>();
				linksToCreate.addAll(allLinks);
				linksToCreate.addAll(newLinks);
				if(linksToCreate.isEmpty())
					return;

				// Implemented information is fetched here for the direct links; the aggregated
				// links already have theirs from the lookup above and only need their implementing
				// side.
				List<LinkRelationInformation> useImplementedLinks = implNavigationServices.getImplementedFromListOfLinks(context, allLinks, new boolean[] {false, false, false});
				
				addLinkInfos(useImplementedLinks, allLinks, implementedInfoByPid);
				if(!newLinks.isEmpty())
				{
					List<LinkRelationInformation> newImplementingLinks = implNavigationServices.getImplementingFromListOfLinks(context, newLinks, new boolean[] {false, false, false});
					addLinkInfos(newImplementingLinks, newLinks, implementingInfoByPid);
				}
				
				// Implementing objects are navigated before the links are created, so the links'
				// end objects already exist when their paths are built.
				for(INavBusObject implementingObject : implementingObjects)
				{
					String pidImplementing = getPhysicalid(implementingObject);
					if(!dataUtil.getPhysicalidToObjectMap().containsKey(pidImplementing))
					{
						if(this.getOxid(context, pidImplementing) == null)
						{
							// Object cannot be reached in the current context: create a proxy
							AbstractObject abstractObject = this.createModelerObject(context, implementingObject, dataUtil, DataUtil::createIdentifiableObject);
							setProxy(abstractObject, dataUtil, false);
						}
						else
						{
							// Navigate on Implementing side
							this.navigate(context, dataUtil, implementingObject, "implementing");
						}
					}
				}
				this.createModelerObjectsForImplementLinks(context, dataUtil, linksToCreate, implementingInfoByPid, implementedInfoByPid, parentPidsByPid);
			}
		}
		catch(Exception e)
		{
			this.message = "Exception when handling implement links";
			_logger.debug(this.message, e);
			throw new FLModelerException(this.message, e);
		}
	}
	
	/**
	 * Stores each non-null answer under the physical id of the object at the same index, replacing
	 * any earlier entry; a size mismatch stores nothing.
	 */
	private void addLinkInfos(List<LinkRelationInformation> webInfos, List<INavBusObject> objects, Map<String, LinkRelationInformation> existingPidMap) throws FLModelerException
	{
		if(webInfos != null && webInfos.size() == objects.size())
		{
			for(int i = 0; i < webInfos.size(); i++)
			{
				INavBusObject obj = objects.get(i);
				LinkRelationInformation webInfo = webInfos.get(i);
				if(obj != null && webInfo != null)
				{
					existingPidMap.put(getPhysicalid(obj), webInfo);
				}
			}
		}
	}

	/**
	 * Flattens the lists in order and drops null inner lists, so the result matches the
	 * concatenated order that the bulk calls answer index by index.
	 */
	private <T> List<T> convertToList(List<List<T>> links)
	{
		return links.stream().filter(l -> l != null).flatMap(l->l.stream()).collect(Collectors.toList());
	}

	/**
	 * Creates one Connection per implement link, with the implementing side as source path and the
	 * implemented side as target path. Pointed objects missing from the data are first created as
	 * proxies, because createSemanticRelation throws on any object it cannot find. A link with a
	 * known parent is attached to that parent when it is a Reference and queued for attribute
	 * loading; a link without a parent is not attached anywhere.
	 */
	private void createModelerObjectsForImplementLinks(Context context, DataUtil dataUtil, List<INavBusObject> navBusImplLinks, Map<String, LinkRelationInformation> implementingInfoMap,
			Map<String, LinkRelationInformation> implementedInfoMap, Map<String, String> parentPidsMap) throws FLModelerException
   {
		for(INavBusObject navBusImplLink : navBusImplLinks) 
		{
			String pid = this.getPhysicalid(navBusImplLink);
			AbstractObject abstractObject = this.createModelerObject(context, navBusImplLink, dataUtil, DataUtil::createConnection);
			Connection connection = (Connection) abstractObject;
			
			List<INavBus> implementing = getPointedObjects(implementingInfoMap.get(pid));
			List<INavBus> implemented = getPointedObjects(implementedInfoMap.get(pid));

			boolean sourcesCreated = createPointedObjects(context, dataUtil, implementing);
			boolean targetsCreated = createPointedObjects(context, dataUtil, implemented);

			if(sourcesCreated)
				connection.sourcePath =  this.createSemanticRelation(dataUtil, implementing, null, null);
			if(targetsCreated)
				connection.targetPath =  this.createSemanticRelation(dataUtil, implemented, null, null);

			String pidParent = parentPidsMap.get(pid);

			if(pidParent != null)
			{
				AbstractObject parentObject = dataUtil.getPhysicalidToObjectMap().get(pidParent);
				if(parentObject instanceof Reference)
				{
					((Reference) parentObject).connections.add(connection);
					connection.parentUuid = parentObject.uuid;
				}
				// Get attributes on implement links
				this.loadAttributes.add(navBusImplLink);
			}
			else
			{
				_logger.warn("Cannot get parent for an implement link (the link is then ignored)");
			}
		}
   }
	
	/**
	 * Returns true when the list is non-empty and its objects were ensured, creating missing ones
	 * as proxies marked with whether they resolve here. A null or empty list, or a failure while
	 * creating, returns false, and the caller then leaves that path unset.
	 */
	private boolean createPointedObjects(Context context, DataUtil dataUtil, List<INavBus> pointedObjects)
   {
		try
      {
	      if(pointedObjects != null )
	      {
	      	if(pointedObjects.isEmpty() )
	      		return false;
		      for(INavBus navBus : pointedObjects)
		      {
		      	String pid = getPhysicalid(navBus);
		      	if(!dataUtil.getPhysicalidToObjectMap().containsKey(pid))
		      	{
		      		boolean existsInDB;
		      		existsInDB = this.getOxid(context, pid) != null;
		      		setProxy(this.createModelerObject(context, navBus, dataUtil, DataUtil::createIdentifiableObject), dataUtil, existsInDB);
		      	}
		      }
		      return true;
	      }
      }
      catch (FLModelerException e)
      {
	      // Ignore this exception
      	_logger.debug("Exception (ignored) when creating objects pointed by an implement link", e);
      }
	      return false;
   }

	/**
	 * With unique set, only a single pointed object counts and any other count gives null; without
	 * it the first element of the first list is taken.
	 */
	private INavBus getFirstPointedObject(LinkRelationInformation linkInfo, boolean unique)
	{
		List<INavBus> pointedObjects = getPointedObjects(linkInfo);
		if(pointedObjects != null && (pointedObjects.size() == 1 || !unique))
			return pointedObjects.get(0);
		
		return null;
	}

	/**
	 * Get the first list of pointed objects of the implement link.
	 * @param linkInfo
	 * @return the first list of pointed objects, or null if there is none
	 */
	public List<INavBus> getPointedObjects(LinkRelationInformation linkInfo)
	{
		List<List<INavBus>> lists = linkInfo.getPointedObjects();
		if(lists == null || lists.isEmpty())
			return null;
		
		return lists.get(0);
	}

	/**
	 * Is object a proxy (with the isProxy flag)
	 * @param object
	 * @return
	 */
	private boolean isProxyObject(AbstractObject object) 
	{
		// Only objects whose class is exactly IdentifiableObject count; a typed object flagged
		// isProxy, such as the Entity created when an expand fails, is not treated as a
		// replaceable proxy.
		return object != null 
				 && IdentifiableObject.class.getSimpleName().equals(object.getClass().getSimpleName())
				 && object.isProxy;
	}

	/**
	 * Single place where nav buses become modeler objects, keyed by physical id. A real object
	 * already built is returned as is and the creator is ignored. Otherwise the creator decides
	 * the class, or the dictionary type does, tested from specific kinds down to Entity or
	 * Relationship; an unknown type falls back on whether the nav bus is an object or a
	 * connection. When a proxy existed for the same id, the new object takes over the proxy's uuid
	 * and map entries and the proxy leaves the root objects, so anything pointing to that uuid now
	 * reaches the real object.
	 */
	private AbstractObject createModelerObject(Context context, INavBus navBus, DataUtil dataUtil, Function<DataUtil, AbstractObject> creator) throws FLModelerException
	{
		String pid = this.getPhysicalid(navBus);
		AbstractObject abstractObject = dataUtil.getPhysicalidToObjectMap().get(pid);
		IdentifiableObject proxyObject = null;
		if(abstractObject != null)
		{
			// Already created
			if(!isProxyObject(abstractObject))
				// Ideal case, the object is already created AND its attributes are already loaded
				// However, it can also be a proxy object for which the attributes are not loaded yet (probably  "real" objects exist in other branches of the current tree)
				return abstractObject;
			else
				// A migration from proxy to "real" will be done afterwards
				proxyObject = (IdentifiableObject) abstractObject;
		}
		
		String type = this.getType(navBus);
		
		if(creator != null)
		{
			abstractObject = creator.apply(dataUtil);
		}
		else
		{
			IPLMDictionaryPublicEntityItf interfaceOrClass = null;
			try
			{
				interfaceOrClass = getType_ClassOrInterfaceOrRelationClass(context, type);
			}
			catch(FLModelerException fe)
			{
				// Unknown type -> proxy object
				_logger.debug("Type not found, create proxy object", fe);
			}
	
	 		if(interfaceOrClass != null)
	  		{
	 			// Exposition and data instance kinds are tested before the general core kinds, and
	 			// within the chain the first match wins.
	 			if(isKindOf(context, interfaceOrClass, "RFLPLMFlowExpositionInstance")
	 			|| isKindOf(context, interfaceOrClass, "RFLVPMSystemTypeExpositionInstance"))
	 			{
	 				abstractObject = dataUtil.createExpositionInstance();
	 			}
	 			else if(isKindOf(context, interfaceOrClass, "RFLPLMFlowInstance") || isKindOf(context, interfaceOrClass, "RFLVPMSystemTypeInstance"))
	 			{
	 				abstractObject = dataUtil.createDataInstance();
	 			}
	 			else if(isKindOf(context, interfaceOrClass, "PLMCoreReference"))
	 			{
	 				abstractObject = dataUtil.createReference();
	 			}
	 			else if(isKindOf(context, interfaceOrClass, "PLMCoreInstance"))
	 			{
	 				abstractObject = dataUtil.createInstance();
	 			}
	 			else if(isKindOf(context, interfaceOrClass, "PLMCoreRepReference"))
	 			{
	            abstractObject = dataUtil.createRepReference();
	            
	            // Picture rep references are remembered so their streams can be loaded at the end
	            // of navigate.
	            if("Picture".equals(type) || "Picture_Log".equals(type) || (isKindOf(context, interfaceOrClass, "Picture") || isKindOf(context, interfaceOrClass, "Picture_Log")))
	            	this.pictureReps.put(pid, navBus);
	 			}
	 			else if(isKindOf(context, interfaceOrClass, "PLMCoreRepInstance"))
	 			{
	 				abstractObject = dataUtil.createRepInstance();
	 			}
	 			else if(isKindOf(context, interfaceOrClass, "PLMPort"))
	 			{
	 				abstractObject = dataUtil.createPort();
	 			}
	 			else if(isKindOf(context, interfaceOrClass, "PLMConnection"))
	 			{
	 				abstractObject = dataUtil.createConnection();
	 			}
	 			else if(navBus instanceof INavBusObject)
	 			{
	 				abstractObject = dataUtil.createEntity();
	 			}
	 			else if(navBus instanceof INavBusConnection)
	 			{
	 				abstractObject = dataUtil.createRelationship();
	 			}
	 			else
	 			{
	 				this.message = "Type \"" + type + "\" is not handled";
	 				_logger.debug(this.message);
	 				throw new FLModelerException(this.message);
	 			}
	  		}
	 		else if(navBus instanceof INavBusObject)
	 		{
	 			abstractObject = dataUtil.createEntity();
	 		}
	 		else if(navBus instanceof INavBusConnection)
	 		{
	 			abstractObject = dataUtil.createRelationship();
	 		}
	 		else
	 		{
	 			this.message = "Type \"" + navBus.getClass().getSimpleName() + "\" is not handled";
	 			_logger.debug(this.message);
	 			throw new FLModelerException(this.message);
	 		}
		}
		abstractObject.type = type;
		// The physical id is taken from the nav bus's Oxid, so every nav bus reaching this point
		// as an identifiable object must expose one.
		if (abstractObject instanceof IdentifiableObject)
		{
			((IdentifiableObject)abstractObject).physicalid = ((IOxIdentifiable) navBus).getOxid().getPhysicalid();
			dataUtil.updatePhysicalidMap((IdentifiableObject) abstractObject);
		}

		if(proxyObject != null)
		{
			//Migration from "Proxy" Object to the actual Abstract object -> attributes canb be set afterwards...
			dataUtil.getUuidToObjectMap().remove(abstractObject.uuid);
			// The uuid generated for the new object is dropped in favour of the proxy's, so
			// references already made to the proxy stay valid.
			abstractObject.uuid = proxyObject.uuid;
			dataUtil.getUuidToObjectMap().put(abstractObject.uuid, abstractObject);
			dataUtil.getPhysicalidToObjectMap().put(pid, abstractObject);
			dataUtil.getDataContainer().rootObjects.remove(proxyObject);
		}
		
		return abstractObject;
	}
	
	/**
	 * Builds a semantic relation from uuids of objects that must already exist; a missing one
	 * throws, which is why callers create the pointed objects first.
	 */
	private SemanticRelation createSemanticRelation(DataUtil dataUtil, List<INavBus> navBusObjects, String role, String semantics) throws FLModelerException
	{
		SemanticRelation sr = dataUtil.createSemanticRelation();
		sr.type = "SemanticRelation";
		sr.role = role;
		sr.semantics = semantics;
		for(INavBus navBusObject : navBusObjects)
		{
			AbstractObject object = dataUtil.getPhysicalidToObjectMap().get(this.getPhysicalid(navBusObject));
			if(object != null)
				sr.uuids.add(object.uuid);
			else
			{
				this.message = "A pointed object in the path is not created yet: " + navBusObject;
				_logger.debug(this.message);
				throw new FLModelerException(this.message);
			}
		}
		return sr;
	}
	
	/**
	 * Depth-first walk of an expanded tree from a Reference that already exists. Each child edge
	 * becomes a typed object attached to the reference: owner relations are represented by their
	 * target port or connection, other edges by the edge itself, and implement links are left to
	 * getImplemented. An instance's target reference is created and walked only when not yet built
	 * or only a proxy, so a reference reached twice is expanded once. Stream relations and
	 * document links point to their target. Every walked reference and new document is appended to
	 * nodes.
	 */
	private void createModelerObjects(Context context, INavBusTree busTree, INavBusObject fromNavBusObject, Reference fromObject, DataUtil dataUtil, List<INavBusObject> nodes, List<INavBusObject> edges) throws FLModelerException
	{
		// Current business object (fromObject) is already created
		nodes.add(fromNavBusObject);
		
		List<INavBusConnection> edgesFromNodes = null;
		try
		{
			edgesFromNodes = fromNavBusObject.listChildren();
		}
		catch(CommonWebException e)
		{
			_logger.debug("Exception when getting edges from a nav bus object");
		}
		// An object whose children cannot be listed is treated as a leaf.
		if(edgesFromNodes == null || edgesFromNodes.isEmpty())
			// No edge from this node
			return;
		
		for(INavBusConnection edgeFromNodes : edgesFromNodes)
		{
			INavBusObject otherNavBusObject = edgeFromNodes.getTo();
			String type = this.getType(edgeFromNodes);

			INavBus objectRep;
			
			if("VPLMrel/PLMConnection/V_Owner".equals(type) || "VPLMrel/PLMPort/V_Owner".equals(type))
			{
				objectRep = otherNavBusObject;
				// Implement link are handled apart
				if(isImplLinkType(context, this.getType(objectRep)))
					continue;
			}
			else
			{
				objectRep = edgeFromNodes;
			}
			
			AbstractObject newObject = this.createModelerObject(context, objectRep, dataUtil, null);
			// The instanceof chain is checked in order and the first match decides which list of
			// the reference the object joins.
			if(newObject instanceof Instance)
			{
				fromObject.instances.add((Instance) newObject);
				((Instance)newObject).fromUuid = fromObject.uuid;
			}
			else if(newObject instanceof RepInstance)
			{
				fromObject.repInstances.add((RepInstance) newObject);
				((RepInstance)newObject).fromUuid = fromObject.uuid;
			}
			else if(newObject instanceof ExpositionInstance)
			{
				fromObject.expositionInstances.add((ExpositionInstance)newObject);
				((ExpositionInstance)newObject).fromUuid = fromObject.uuid;
			}
			else if(newObject instanceof DataInstance)
			{
				fromObject.dataInstances.add((DataInstance)newObject);
				((DataInstance) newObject).fromUuid = fromObject.uuid;
			}
			else if(newObject instanceof Port)
			{
				fromObject.ports.add((Port)newObject);
				((Port)newObject).parentUuid = fromObject.uuid;
			}
			else if(newObject instanceof Connection)
			{
				fromObject.connections.add((Connection)newObject);
				((Connection)newObject).parentUuid = fromObject.uuid;
				// Connection nav buses are collected so their source and target paths can be
				// resolved in one call after the walk.
				edges.add((INavBusObject) objectRep);
			}
			else if(newObject instanceof Relationship)
			{
				fromObject.relations.add((Relationship)newObject);
				((Relationship)newObject).fromUuid = fromObject.uuid;
			}
		
			if(newObject instanceof AbstractInstance)
			{
				// Get target object and create it unless it has already been created (except if it is a proxy)
				// When the target is a Reference, expand it
				AbstractObject targetObject = dataUtil.getPhysicalidToObjectMap().get(this.getPhysicalid(otherNavBusObject));
				// Reusing a real target links the instance to it and also stops the walk from
				// entering the same reference again.
				if(targetObject != null && !isProxyObject(targetObject))
					((AbstractInstance) newObject).toUuid = targetObject.uuid;
				else
				{
					AbstractObject abstractObject = this.createModelerObject(context, otherNavBusObject, dataUtil, null);
					((AbstractInstance) newObject).toUuid = abstractObject.uuid;
					if(abstractObject instanceof Reference)
						createModelerObjects(context, busTree, otherNavBusObject, (Reference) abstractObject, dataUtil, nodes, edges);
				}
			}
			else if("FLStreamRelation".equals(type) && newObject instanceof Relationship) {
				AbstractObject targetObject = dataUtil.getPhysicalidToObjectMap().get(this.getPhysicalid(otherNavBusObject));
				if(targetObject == null) {
					AbstractObject abstractObject = this.createModelerObject(context, otherNavBusObject, dataUtil, null);
					((Relationship) newObject).toUuid = abstractObject.uuid;
				}
				else {
					((Relationship) newObject).toUuid = targetObject.uuid;
				}
			}
			else if("SpecificationDocument".equals(type) && newObject instanceof Relationship) {
				AbstractObject targetObject = dataUtil.getPhysicalidToObjectMap().get(this.getPhysicalid(otherNavBusObject));
				// Documents are not walked; adding them to nodes lets the implement-link handling
				// treat them like walked objects.
				if(targetObject == null || isProxyObject(targetObject)) {
					//Creating object if not created or its a proxy
					targetObject = this.createModelerObject(context, otherNavBusObject, dataUtil, DataUtil::createEntity);
					
					//This object has not be treated yet. We add it to the nodes list
					nodes.add(otherNavBusObject);
				}
				((Relationship) newObject).toUuid = targetObject.uuid;
			}
		}
	}

	/**
	 * Maps a non-Reference tree one to one: every node becomes an Entity unless a real object
	 * already exists, and every edge a Relationship from its source entity to its target entity.
	 * An edge without an Entity at both ends gets a Relationship that is attached to nothing. Only
	 * newly created nodes are added to nodes.
	 */
	private void createModelerObjectsForRequirements(Context context, INavBusTree busTree, DataUtil dataUtil, List<INavBusObject> nodes) throws FLModelerException
	{
		Map<INavBusObject, Entity> entities = new HashMap<>(); 
		Set<INavBusObject> busObjects = busTree.getNodeSet();
		for(INavBusObject busObject : busObjects)
		{
			AbstractObject abstractObject = dataUtil.getPhysicalidToObjectMap().get(this.getPhysicalid(busObject));
			if(abstractObject == null || isProxyObject(abstractObject))
			{
				abstractObject = this.createModelerObject(context, busObject, dataUtil, DataUtil::createEntity);
				nodes.add(busObject);
			}
			if(abstractObject instanceof Entity)
			{
				entities.put(busObject, (Entity) abstractObject);
			}
		}
		
		Set<INavBusConnection> links = busTree.getEdgeSet();
		for(INavBusConnection link : links)
		{
			AbstractObject object = this.createModelerObject(context, link, dataUtil, DataUtil::createRelationship);
			if(object instanceof Relationship)
			{
				Entity fromEntity = entities.get(link.getFrom());
				Entity toEntity = entities.get(link.getTo());
				if(fromEntity != null && toEntity != null)
				{
					fromEntity.relations.add((Relationship) object);
					((Relationship) object).fromUuid = fromEntity.uuid;
					((Relationship) object).toUuid = toEntity.uuid;
				}
			}
			
		}
	}

	
	
	
	/**
	 * Reads the FLPath paths of a stream container into a container holding one Entity with one
	 * Path per path found. The type is read with the object opened only if it was not already
	 * open, and anything other than FLStreamContainer is rejected. Each path contributes an
	 * IdentifiableObject per element physical id, an flAppId attribute and its id; with no paths
	 * the container holds just the entity. All errors are wrapped as FLModelerException.
	 */
	public DataContainer getSrs(Context context, String xid) throws FLModelerException
	{
      String typeName = null;
      boolean alreadyOpen = false;
      DomainObject domainObject;
      DataContainer dataContainer;
      try
      {
      	domainObject = new DomainObject(xid);
         alreadyOpen = domainObject.isOpen();
         if(!alreadyOpen)
            domainObject.open(context);
         typeName = domainObject.getTypeName();
         if(!alreadyOpen)
            domainObject.close(context);
        
         if(!"FLStreamContainer".equals(typeName))
         {
         	throw new FLModelerException("Can not get SRs on this kind of object " + typeName);
         }
         
         dataContainer = new DataContainer();
         DataUtil dataUtil = new DataUtil(dataContainer);

         Entity entity = dataUtil.createEntity();
         entity.physicalid = xid;
         
         String[] listPaths = null;
         String pathIds = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] { xid, "paths[FLPath].path.id" });//$NON-NLS-1$
         if(pathIds == null)
            return dataContainer;
         if(pathIds.isEmpty())
            return dataContainer;
         // The dump output separates the path ids by commas, which yields the array for the path
         // select.
         listPaths = pathIds.split(",");
         
         StringList select = new StringList("element.physicalid");
         select.addElement("attribute[flAppId].value");
         select.addElement("id");
         Iterator<PathWithSelect> iter = Path.getSelectPathData(context, listPaths, select).iterator();

         while (iter.hasNext()){
            com.lanvebex.fl.modeler.data.er.Path dataPath = dataUtil.createPath();
            entity.paths.add(dataPath);
            PathWithSelect pathSelect = iter.next();

            Vector selectValues = pathSelect.getSelectValues();
            Vector selectKeys = pathSelect.getSelectKeys();
            for(int i =0 ; i < selectKeys.size() ; i++)
            {
           	 String key = (String) selectKeys.get(i);
           	 // Element and attribute keys are matched as substrings and the id key exactly, so
           	 // each element value adds one IdentifiableObject to the path.
           	 if(key != null && key.contains("element"))
           	 {  
           		 String val = (String) selectValues.get(i);
           		 IdentifiableObject elemObject = dataUtil.createIdentifiableObject();
           		 dataPath.uuids.add(elemObject.uuid);
           		 elemObject.physicalid = val;
           	 }          
           	 if(key != null && key.contains("attribute")) {
           	 	 Attribute att =  dataUtil.createAttribute();
           	 	 att.name = "flAppId";
           	 	 att.value = (String) selectValues.get(i);
           	 	 dataPath.attributes.add(att);
           	 }
           	 if(key != null && key.equals("id"))
           	 {
           		 dataPath.id = (String) selectValues.get(i);
           	 }
            }
         }
      }
      catch(Exception e)
      {
            this.message =  "Exception when getSrs from " + xid ;
            _logger.debug(this.message, e);
            throw new FLModelerException(this.message, e);
      }
      return dataContainer;
   }
	
	/**
	 * Returns JSON describing the classification interfaces of the given objects. objects maps
	 * each physical id to its classif_extension interface names and an attributes object of
	 * current values; extensions maps each interface name to its attribute definitions. Interfaces
	 * count only when their kindof flag is TRUE, and each interface's dictionary attributes are
	 * fetched once per call through a cache. Query errors are wrapped as FLModelerException.
	 */
	public String getClassifAttributes(Context context, List<String> selectionList) throws FLModelerException
	{
		IPLMDictionary dictionary =  new IPLMDictionary();
		
		Map<String, List<IPLMDictionaryAttributeItf>> cache = new HashMap<>();
		
		StringList businessIds = new StringList(selectionList);
		StringList businesSelect = new StringList();
		businesSelect.add("physicalid");
		businesSelect.add("interface");
		businesSelect.add("interface.kindof[Classification Taxonomies]");
		JsonObjectBuilder rootObjectBuilder = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
		JsonObjectBuilder objectsBuilder = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
		JsonObjectBuilder extensionsBuilder = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
		
		
		// One query selects, per object, its physical id, its interfaces and, at matching
		// positions, whether each interface is a kind of Classification Taxonomies.
		QueryParams queryParams = (QueryParams) ((QueryParams) QueryParams.getParams().setIds(businessIds)).setSelectStatements(businesSelect);
		try(QueryIterator queries = queryParams.exec(context))
		{
			while(queries.hasNext())
			{
				BusinessObjectWithSelect busReturn = queries.next();
				JsonObjectBuilder objectBuilder = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
				JsonArrayBuilder arrayBuilder = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
				
				StringList interfaces = busReturn.getSelectDataList("interface");
				if(interfaces != null && interfaces.size() > 0)
				{
					JsonObjectBuilder attributesBuilder = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
					StringList classifications = busReturn.getSelectDataList("interface.kindof[Classification Taxonomies]");
					if(classifications != null)
					{
						for(int i = 0; i < interfaces.size(); i++)
						{
							// Index i of the kindof list answers for interface i, so both lists
							// are read with the same index.
							if(classifications.get(i).equals("TRUE"))
							{
								String interfaceName = interfaces.get(i);
								arrayBuilder.add(interfaceName);
								if(!cache.containsKey(interfaceName))
								{
									IPLMDictionaryInterfaceItf dictionaryInterface= dictionary.getInterface(context, interfaceName);
									if(dictionaryInterface != null)
									{
										boolean admin = true;
										cache.put(interfaceName, dictionaryInterface.getAttributes(context,admin));
									}
								}
								// An interface the dictionary does not return has no cache entry
								// and contributes no attributes, though its name is still listed.
								List<IPLMDictionaryAttributeItf> attributes = cache.getOrDefault(interfaceName, Collections.emptyList());
								JsonArrayBuilder jsonDefinition = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
								for(IPLMDictionaryAttributeItf attr : attributes)
								{
									String name = attr.getName();
									
									attributesBuilder.add(name, busReturn.getAttributeValues(context, name).getValue());
									jsonDefinition.add(getAttributeAsJson(context, attr));
								}
								if(!extensionsBuilder.build().containsKey(interfaceName))
								{
									extensionsBuilder.add(interfaceName, jsonDefinition);
								}
							}
						}
						objectBuilder.add("attributes", attributesBuilder);
					}
				}
				objectBuilder.add("classif_extension", arrayBuilder);
				objectsBuilder.add(busReturn.getSelectData("physicalid"), objectBuilder);
			}
			rootObjectBuilder.add("objects", objectsBuilder);
			rootObjectBuilder.add("extensions", extensionsBuilder);
		}
		catch(MatrixException e)
		{
			this.message =  "Exception when getting classification attributes";
			_logger.error(this.message, e);
			throw new FLModelerException(this.message, e);
		}
		return rootObjectBuilder.build().toString();
   	
	}

	/**
	 * Builds one attribute definition with type, NLS name, units, default, limits, authorized
	 * values with display names, and protection. A MatrixException stops filling at the failing
	 * field and the partly built object is returned; a failed range translation keeps the raw
	 * value as display name.
	 */
	private JsonObjectBuilder getAttributeAsJson(Context context, IPLMDictionaryAttributeItf attr)
	{
		JsonObjectBuilder objectBuilder = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
		objectBuilder.add("Name", attr.getName());
		try
		{
			objectBuilder.add("Type", attr.getType(context).toString());
			objectBuilder.add("NLS", attr.getNLSValue(context, "", context.getLocale().getLanguage(), true));
			objectBuilder.add("MultiValuated", Boolean.toString(attr.isMultiValuated(context)));
			objectBuilder.add("ManipulationUnit", attr.getPreferredUnit(context));
			objectBuilder.add("Magnitude", attr.getDimension(context));
			objectBuilder.add("DefaultValue", attr.getDefaultValue(context));
			objectBuilder.add("MaxLength", attr.getMaxLength(context));
			objectBuilder.add("HasRangeDefined", Boolean.toString(attr.hasRangeDefined(context)));
			JsonArrayBuilder rangeBuilder = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
			List<String> range = attr.getAuthorizedValues(context);
			if(range != null)
			{
				for(int i = 0; i < range.size(); i++)
				{
					JsonObjectBuilder rangeOjectBuilder =  FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
					String value = range.get(i);
					rangeOjectBuilder.add("Name", value);
					String displayName = value;
					try
					{
						displayName = translateRangeValue(context, attr, value, context.getLocale(), false);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					rangeOjectBuilder.add("NLS", displayName);
					rangeBuilder.add(rangeOjectBuilder);
				}
			}
			objectBuilder.add("AuthorizedValues", rangeBuilder);
			objectBuilder.add("MultiLine", Boolean.toString(attr.isMultiline(context)));
			objectBuilder.add("Protection", attr.getProtection(context).toInt());
		}
		catch(MatrixException e)
		{
			e.printStackTrace();
		}
		

		return objectBuilder;

	}
	 
	/**
	 * Finds the display name of a range value. The range name is the RangeAsEnumName property or,
	 * when absent, the attribute's full name; with the property set and mqlRequest true, the value
	 * is a 1-based index turned into its enum name. The framework range lookup is tried first, a
	 * result still starting with the framework key prefix is retried in a second resource bundle,
	 * and a result equal to its key falls back to the raw name.
	 */
	private String translateRangeValue(Context context, IPLMDictionaryAttributeItf itf, String value, Locale language, boolean mqlRequest) throws Exception
	{
		if(value == null)
			return null;

		String nlsKey;
		String raName = value.toString();
		String ra = itf.getPropertyValue(context, "RangeAsEnumName");
		if(ra == null || ra.isEmpty())
		{
			ra = itf.getFullName(context);
		}
		else if(mqlRequest)
		{
			raName = this.getEnum(context, itf, value.toString());
		}
		else
		{
			raName = value.toString();
		}

		nlsKey = "emxFramework.Range." + ra + "." + raName;
		String nls = EnoviaResourceBundle.getRangeI18NString(context, ra, raName, language.getLanguage());
		if(nls.startsWith("emxFramework."))
		{
			nlsKey = "x3DSpaceNlsResources.Range." + ra + "." + raName;
			nls = EnoviaResourceBundle.getProperty(context, "x3DSpaceNlsResources", language, nlsKey);

		}
		
		String translatedValue;
		if(nls.equals(nlsKey))
			translatedValue = raName;
		else
			translatedValue = nls;

		return translatedValue;
	}

	/**
	 * Converts a 1-based index string to the authorized value at that position, so 2 gives the
	 * second value; a non-numeric index throws NumberFormatException.
	 */
	private String getEnum(Context context, IPLMDictionaryAttributeItf attr, String index) throws Exception
	{
		return attr.getAuthorizedValues(context).get(Integer.parseInt(index) - 1);
	}
}
