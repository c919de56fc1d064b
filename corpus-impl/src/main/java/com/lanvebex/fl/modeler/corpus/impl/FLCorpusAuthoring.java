/*
 * Creates, edits and deletes model objects by building an in-memory graph of references, instances
 * and attributes in a new DataContainer through DataUtil. Each object's change state (NEW,
 * NOCHANGED, CHANGED, DELETED) is set before the container goes to the IFLAuthoring saveModel
 * call. Replacing and reparenting an instance skip the container and call the platform
 * connection-authoring services instead, after resolving physicalids to navigation connections and
 * objects. Extension edits are passed through one name at a time, and the JSON saveModel runs a
 * deserialize, patch and serialize round trip.
 */
package com.lanvebex.fl.modeler.corpus.impl;

import com.lanvebex.fl.modeler.FLAuthoring;
import com.lanvebex.fl.modeler.FLModelPatcher;
import com.lanvebex.fl.modeler.corpus.itf.FLInstanceInfo;
import com.lanvebex.fl.modeler.corpus.itf.FLReferenceInfo;
import com.lanvebex.fl.modeler.corpus.itf.IFLCorpusAuthoring;
import com.lanvebex.fl.modeler.data.er.AbstractObject;
import com.lanvebex.fl.modeler.data.er.AbstractObject.ChangeState;
import com.lanvebex.fl.modeler.data.er.Attribute;
import com.lanvebex.fl.modeler.data.er.IdentifiableObject;
import com.lanvebex.fl.modeler.data.plm.Instance;
import com.lanvebex.fl.modeler.data.plm.Reference;
import com.lanvebex.fl.modeler.itf.IFLAuthoring;
import com.lanvebex.fl.modeler.util.DataContainer;
import com.lanvebex.fl.modeler.util.DataUtil;
import com.lanvebex.fl.modeler.util.FLJsonSerializer;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IConnectionAuthoringServices;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.kwe.IBLParameters;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.AuthoringServicesProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import matrix.db.Context;

/**
 * The class has no fields: each method builds its own DataUtil and DataContainer, so calls share
 * no state.
 */
public class FLCorpusAuthoring implements IFLCorpusAuthoring {

	@Override
	public List<String> createLogicalReferences(Context context, List<FLReferenceInfo> referenceInfos) throws Exception {
		DataUtil dataUtil = new DataUtil(new DataContainer());
		for (FLReferenceInfo refInfo : referenceInfos) {
			Reference reference = dataUtil.createReference();
			// NEW marks the reference as one to be created when the container is saved.
			reference.changeState = ChangeState.NEW;
			reference.type = refInfo.getType();
			reference.extensions.addAll(refInfo.getExtensions());
			// One Attribute is added per map entry, with the key as its name and the entry's value
			// as its value.
			createAttributes(reference, dataUtil, refInfo.getAttributes());
		}
		IFLAuthoring fa = FLAuthoring.getFLAuthoring(true);
		DataContainer dataContainer = dataUtil.getDataContainer();
		fa.saveModel(context, dataContainer);
		
		// Physicalids are read only after saveModel has run on the container. Each root object is
		// cast to Reference, so a root object of any other type would throw ClassCastException.
		return dataContainer.rootObjects.stream().map(rootObject -> { return ((Reference)rootObject).physicalid; }).collect(Collectors.toList());
	}

	@Override
	public void addExtensions(Context context, String refPhysicalid, List<String> extensions) throws Exception {
		IFLAuthoring fa = FLAuthoring.getFLAuthoring(true);
		// An exception for one extension ends the loop, and the names after it are not processed.
		for(String ext : extensions)
			fa.addExtension(context, refPhysicalid, ext);

	}
	
	@Override
	public void removeExtensions(Context context, String refPhysicalid, List<String> extensions) throws Exception {
		IFLAuthoring fa = FLAuthoring.getFLAuthoring(true);
		// Works like addExtensions: an exception on one name stops the names after it.
		for(String ext : extensions)
			fa.removeExtension(context, refPhysicalid, ext);
	}

	@Override
	public List<String> createLogicalInstances(Context context, List<FLInstanceInfo> instanceInfos) throws Exception {
		DataUtil dataUtil = new DataUtil(new DataContainer());
		List<Instance> instances = new ArrayList<>();
		for (FLInstanceInfo instInfo : instanceInfos) {
			Instance instance = dataUtil.createInstance();
			instance.type = instInfo.getType();
			instance.changeState = ChangeState.NEW;
			instance.extensions.addAll(instInfo.getExtensions());
			// Both ends come from createOrGetReference. Two instances that share a parent
			// physicalid therefore share one placeholder Reference within this container.
			Reference fromReference = createOrGetReference(dataUtil,instInfo.getAggregatingRefPhysicalid());
			Reference toReference = createOrGetReference(dataUtil,instInfo.getAggregatedRefPhysicalid());
			
			// The instance is stored under its aggregating reference and linked to both ends by
			// uuid, not by physicalid.
			fromReference.instances.add(instance);
			instance.fromUuid = fromReference.uuid;
			instance.toUuid = toReference.uuid;
			
			createAttributes(instance, dataUtil, instInfo.getAttributes());
			instances.add(instance);
			
		}
		// The options string is set on the container before the save, so saveModel receives it
		// with the model.
		dataUtil.getDataContainer().options = "addInstanceTitle";
		IFLAuthoring fa = FLAuthoring.getFLAuthoring(true);
		fa.saveModel(context, dataUtil.getDataContainer());
		
		// The result follows the order of instanceInfos, and each physicalid is read after the
		// save.
		return instances.stream()
				.map(instance -> { return instance.physicalid; })
				.collect(Collectors.toList());
	}
	
	/**
	 * On a miss, a placeholder Reference is created that carries only the physicalid. It is
	 * registered in the map so later lookups in the same call find it. For example, two instances
	 * under parent P create one placeholder and then reuse it. If the map holds a non-Reference
	 * object for that id, the cast throws.
	 */
	private Reference createOrGetReference(DataUtil dataUtil, String refPhysicalid) {
		AbstractObject obj = dataUtil.getPhysicalidToObjectMap().get(refPhysicalid);
		if(obj == null) {
			obj = dataUtil.createReference();
			((Reference)obj).physicalid = refPhysicalid;
			dataUtil.updatePhysicalidMap((Reference)obj);
			// NOCHANGED makes the save treat the placeholder as an existing reference rather than
			// a new one.
			obj.changeState = ChangeState.NOCHANGED;
		}
		return (Reference) obj;
	}

	/**
	 * An empty map adds no attributes, and a null map throws NullPointerException at entrySet.
	 */
	private void createAttributes(AbstractObject aObj, DataUtil dataUtil, Map<String, String> attributes) {
		for(Map.Entry<String, String> attEntry : attributes.entrySet()) {
			Attribute att = dataUtil.createAttribute();
			att.name = attEntry.getKey();
			att.value = attEntry.getValue();
			aObj.attributes.add(att);
		}
	}

	@Override
	public String replaceLogicalInstance(Context context, String instancePhysicalid, String replacingPhysicalid)
			throws Exception {
		IConnectionAuthoringServices authoringService = AuthoringServicesProvider.getConnectionAuthoringServices();
		// The instance physicalid must resolve to a connection and the replacing physicalid to a
		// business object. The helpers throw otherwise.
		INavBusConnection navBusCxn = getNavBusConnection(context, instancePhysicalid);
        INavBusObject navBusObject = getNavBusObject(context, replacingPhysicalid);
        // The remaining arguments are passed as empty tables, an empty immutable set and a null
        // parameter object.
        Hashtable objectsReplaced = new Hashtable<>(0);
        Set newConnections = Collections.emptySet();
        Hashtable additionalParams = new Hashtable<>(0);
        IBLParameters mxExtParams = null;
        IOxIdentifiable newLogicalobject = (IOxIdentifiable) authoringService.replace(context, navBusObject, newConnections,
                navBusCxn, objectsReplaced, mxExtParams, additionalParams);
        // The returned object is cast to IOxIdentifiable, and its Oxid supplies the physicalid
        // that is returned.
        return newLogicalobject.getOxid().getPhysicalid();
	}

	@Override
	public String reparentLogicalInstance(Context context, String instancePhysicalid, String reparentingRefPhysicalid)
			throws Exception {
		IConnectionAuthoringServices authoringService = AuthoringServicesProvider.getConnectionAuthoringServices();
        // The instance is resolved as a connection and the new parent as a business object, in the
        // same way as in replaceLogicalInstance.
        INavBusConnection navRefCxn = getNavBusConnection(context, instancePhysicalid);
        INavBusObject navBusObject = getNavBusObject(context, reparentingRefPhysicalid);
        Hashtable objectsReplaced = new Hashtable<>(0);
        Set oldConnections = Collections.emptySet();
        Set newConnections = Collections.emptySet();
        Hashtable additionalParams = new Hashtable<>(0);
        IBLParameters mxExtParams = null;
        IOxIdentifiable newObject = (IOxIdentifiable) authoringService.reparent(
                context, navBusObject, navRefCxn, oldConnections, newConnections, objectsReplaced, mxExtParams, additionalParams);
        return newObject.getOxid().getPhysicalid();
	}

	@Override
	public void deleteLogicalInstances(Context context, List<String> instancePhysicalids) throws Exception {
		DataUtil dataUtil = new DataUtil(new DataContainer());
		Reference rootReference = dataUtil.createReference();
		// The root reference has no physicalid and stays NOCHANGED, so it only groups the
		// instances. An empty list still saves a container that holds just this root.
		rootReference.changeState = ChangeState.NOCHANGED;
		for(String instPid : instancePhysicalids) {
			Instance instance = dataUtil.createInstance();
			instance.physicalid = instPid;
			// DELETED with only a physicalid set is enough to name the instance to remove.
			instance.changeState = ChangeState.DELETED;
			rootReference.instances.add(instance);
		}
		// Delete is equivalent to making a model just with deleted instances but unspecified references.
		IFLAuthoring fa = FLAuthoring.getFLAuthoring(true);
		fa.saveModel(context, dataUtil.getDataContainer());
	}

	@Override
	public void setAttributes(Context context, String physicalid, Map<String, String> attributes) throws Exception {
		DataUtil dataUtil = new DataUtil(new DataContainer());
		// A generic IdentifiableObject that holds only a physicalid lets this method update
		// objects of any type.
		IdentifiableObject object = dataUtil.createIdentifiableObject();
		object.changeState = ChangeState.CHANGED;
		object.physicalid = physicalid;
		createAttributes(object, dataUtil, attributes);
		// The options string travels with the container into saveModel.
		dataUtil.getDataContainer().options = "updatingAttributes,ignoreContext";
		IFLAuthoring fa = FLAuthoring.getFLAuthoring(true);
		fa.saveModel(context, dataUtil.getDataContainer());
	}
	
	private INavBusConnection getNavBusConnection(Context context, String aConnectionPid) throws Exception {
        IOxidService identificationServices = IdentificationServicesProvider.getOxidService();
        INavBusProvider navProvider = NavigationServicesProvider.getNavBusProvider();
        // The physicalid is resolved to an Oxid, and its kind decides the outcome. A connection
        // yields a navigation connection, a business object gets its own error message, and any
        // other kind gets a generic error.
        Oxid connectionOxid = identificationServices.getOxidFromPid(context,
                aConnectionPid);

        if (connectionOxid.getKind() == BaseKind.connection) {
            return navProvider.createNavBusConnection(context, connectionOxid);
        } else if (connectionOxid.getKind() == BaseKind.businessobject) {
            throw new Exception("Cannot get NavBusConnection of a relationship");
        } else {
            throw new Exception("Exception when getting NavBusConnection from physicalid");
        }
    }

    private INavBusObject getNavBusObject(Context context, String aObjectPid) throws Exception {
        IOxidService identificationServices = IdentificationServicesProvider.getOxidService();
        INavBusProvider navProvider = NavigationServicesProvider.getNavBusProvider();
        Oxid busObjectOxid = identificationServices.getOxidFromPid(context,
                aObjectPid);

        // This mirrors getNavBusConnection with the roles swapped: only a business object is
        // accepted.
        if (busObjectOxid.getKind() == BaseKind.businessobject) {
            return navProvider.createNavBusObject(context, busObjectOxid);
        } else if (busObjectOxid.getKind() == BaseKind.connection) {
            throw new Exception("Cannot get NavBusObject of a relationship");
        } else {
            throw new Exception("Exception when getting NavBusObject from physicalid");
        }
    }

	@Override
	public String saveModel(Context context, String modelToSave) throws Exception {
		// deserialize json
		DataContainer dataCont = FLJsonSerializer.deserializeContainer(modelToSave);
		
		// Create the patcher
		FLModelPatcher modelPatcher = new FLModelPatcher(context, dataCont, (FLAuthoring) FLAuthoring.getFLAuthoring());
		
		// Patch the model
		DataContainer ndataCont = modelPatcher.patch();
		
		// Serialize DataContainer Json and return it
		return FLJsonSerializer.serialize(ndataCont);
	}


}
