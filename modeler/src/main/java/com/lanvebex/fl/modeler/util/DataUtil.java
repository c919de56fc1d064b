/*
 * Indexes a model's objects by uuid and by physicalid and creates new model objects that are
 * registered in those indexes. Given a container, the constructor walks every root and recursively
 * follows connection paths, identifiable paths, the child lists of references and the relations of
 * entities, so nested objects can be looked up too. Every create method goes through init, which
 * assigns a fresh uuid (sequential numbers or random UUIDs), sets empty lists and, for kinds that
 * are not nested parts, appends the object to the container's roots. removeObject and
 * objectRemoved undo the index entries and root membership of the given object only, not of its
 * nested children.
 */
package com.lanvebex.fl.modeler.util;

import com.lanvebex.fl.modeler.data.er.AbstractObject;
import com.lanvebex.fl.modeler.data.er.Attribute;
import com.lanvebex.fl.modeler.data.er.Entity;
import com.lanvebex.fl.modeler.data.er.IdentifiableObject;
import com.lanvebex.fl.modeler.data.er.Path;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DataUtil {

    /**
     * Keyed by uuid; a later object with the same uuid replaces the earlier entry.
     */
    private Map<String, AbstractObject> uuidToObject;

    /**
     * addToMaps only puts IdentifiableObjects whose physicalid is non-null at the time they are
     * indexed.
     */
    private Map<String, AbstractObject> physicalidToObject;

	/**
	 * Null when built with the no-argument constructor; then created objects are indexed but never
	 * added as roots, and removeObject only updates the indexes.
	 */
	private DataContainer dataContainer;

	/**
	 * When true, new uuids are decimal counter values instead of random UUIDs.
	 */
	private boolean useCounter = false;

	private int counter;

	private boolean useOrganizationName = false;
	private boolean addNLSValues = false;

	/**
	 * No container: both maps start empty and nothing is pre-indexed.
	 */
	public DataUtil() {
		uuidToObject = new HashMap<>();
		physicalidToObject = new HashMap<>();
	}

	public DataUtil( DataContainer dataContainer ) {
		this( dataContainer, false );
	}

	/**
	 * Indexes everything reachable from the existing roots before any object is created, so
	 * lookups work at once and, with useCounter, getUuid skips numbers already taken as uuids.
	 */
	public DataUtil( DataContainer dataContainer, boolean useCounter ) {
		this.dataContainer = dataContainer;
		this.uuidToObject = new HashMap<>();
		this.physicalidToObject = new HashMap<>();
		this.useCounter = useCounter;
		if ( useCounter ) counter = 0;
		Iterator<? extends AbstractObject> it = dataContainer.rootObjects.iterator();
		while ( it.hasNext() ) {
			AbstractObject obj = it.next();
			addToMaps( obj );
		}
	}

	public DataContainer getDataContainer() {
		return this.dataContainer;
	}
	public Map<String, AbstractObject> getUuidToObjectMap() {
		return uuidToObject;
	}

    public Map<String, AbstractObject> getPhysicalidToObjectMap() {
        return physicalidToObject;
    }

    /**
     * init never fills the physicalid index, so call this after setting io.physicalid to make
     * getObjectByPhysicalid find the object.
     */
    public void updatePhysicalidMap(IdentifiableObject io) {
        if(physicalidToObject != null) {
            physicalidToObject.put(io.physicalid, io);
        }
    }

	public boolean getUseOrganizationName() {
		return useOrganizationName;
	}

	public void setUseOrganizationName( boolean useOrganizationName ) {
		this.useOrganizationName = useOrganizationName;
	}

	public boolean addNLSValues() {
		return addNLSValues;
	}

	public void setAddNLSValues( boolean addNLSValues ) {
		this.addNLSValues = addNLSValues;
	}

	/**
	 * A null list is ignored; each element goes through the same recursive indexing as a root.
	 */
	private void forList( List<? extends AbstractObject> list ) {
		if ( list == null ) return;
		Iterator<? extends AbstractObject> it = list.iterator();
		while ( it.hasNext() ) {
			AbstractObject o = it.next();
			addToMaps( o );
		}
	}

	/**
	 * Resolves rel.fromUuid through the uuid index and returns null when that uuid is null,
	 * unknown, or maps to something other than an Entity.
	 */
	public Entity getOwner( Relationship rel ) {
		String ownerUUID = rel.fromUuid;
		AbstractObject entity = null;
		if( ownerUUID != null && uuidToObject != null) {
			entity = uuidToObject.get( ownerUUID );
		}
		if ( entity instanceof Entity) {
			return (Entity) entity;
		}
		return null;
	}

	/**
	 * Same lookup as getOwner, applied to rel.toUuid.
	 */
	public Entity getTarget( Relationship rel ) {
		String targetUUID = rel.toUuid;
		AbstractObject entity = null;
		if( targetUUID != null && uuidToObject != null){
			entity = uuidToObject.get( targetUUID );
		}
		if ( entity instanceof Entity) {
			return (Entity) entity;
		}
		return null;
	}

	/**
	 * A null key returns null without querying the map.
	 */
	public AbstractObject getObjectByPhysicalid( String physicalid ) {
		return physicalidToObject != null && physicalid != null ? physicalidToObject.get( physicalid ) : null;
	}
	public AbstractObject getObjectByUuid( String uuid ) {
		return uuidToObject != null && uuid != null ? uuidToObject.get( uuid ) : null;
	}



	/**
	 * Null objects are skipped; recursion follows only the containment lists named below, so
	 * objects referred to by uuid alone, such as a relationship's endpoints, are not reached from
	 * here.
	 */
	private void addToMaps( AbstractObject object ) {
		if ( uuidToObject != null && physicalidToObject != null && object != null ) {
			uuidToObject.put( object.uuid, object );
			// Objects without a physicalid are indexed by uuid only.
			if ( object instanceof IdentifiableObject && ((IdentifiableObject) object).physicalid != null ) {
				physicalidToObject.put( ((IdentifiableObject) object).physicalid, object );
			}
		}

		// A connection's two paths are indexed as objects of their own.
		if ( object instanceof Connection ) {
			addToMaps( ((Connection) object).sourcePath );
			addToMaps( ((Connection) object).targetPath );
		}
		if ( object instanceof IdentifiableObject ) {
			forList( ((IdentifiableObject) object).paths );
		}
		if ( object instanceof Reference ) {
			forList( ((Reference) object).instances );
			forList( ((Reference) object).expositionInstances );
			forList( ((Reference) object).dataInstances );
			forList( ((Reference) object).repInstances );
			forList( ((Reference) object).ports );
			forList( ((Reference) object).connections );
		}
		if ( object instanceof Entity ) {
			forList( ((Entity) object).relations );
		}
	}

	/**
	 * With the counter, numbers are tried in order until one is not a current key; e.g. if "0" and
	 * "1" are indexed and counter is 0, the call returns "2" and leaves counter at 3.
	 */
	private String getUuid() {
		if ( useCounter ) {
			String uuid;
			do {
				uuid = counter++ + "";
			} while ( uuidToObject != null && uuidToObject.containsKey(uuid) );
			return uuid;
		} else {
			return UUID.randomUUID().toString();
		}
	}

	/**
	 * Prepares a freshly constructed object by kind and hands it back with its own static type, so
	 * each create method needs no cast.
	 */
	private <T> T init( T object ) {
		if ( object instanceof AbstractObject ) {
			((AbstractObject) object).uuid = getUuid();
			// Registered right away so the next getUuid call cannot hand out the same counter
			// value.
			if(uuidToObject != null) {
				uuidToObject.put( ((AbstractObject) object).uuid, (AbstractObject) object );
			}
			((AbstractObject) object).attributes = new ArrayList<>();
			((AbstractObject) object).extensions = new ArrayList<>();
			((AbstractObject) object).isProxy = Boolean.FALSE;
		}
		if ( object instanceof IdentifiableObject ) {
			((IdentifiableObject) object).paths = new ArrayList<>();
		}
		if ( object instanceof Path ) {
			((Path) object).uuids = new ArrayList<>();
		}
		if ( object instanceof Reference ) {
			((Reference) object).instances = new ArrayList<>();
			((Reference) object).expositionInstances = new ArrayList<>();
			((Reference) object).dataInstances = new ArrayList<>();
			((Reference) object).repInstances = new ArrayList<>();
			((Reference) object).ports = new ArrayList<>();
			((Reference) object).connections = new ArrayList<>();
		}
		// Objects of the six listed kinds are left for the caller to attach to a parent; any other
		// kind is appended as a root.
		if ( dataContainer != null && !(object instanceof Attribute || object instanceof Path || object instanceof AbstractInstance || object instanceof Connection || object instanceof Port || object instanceof Relationship )) {
			dataContainer.rootObjects.add( (AbstractObject) object );
		}
		return object;
	}

	/**
	 * Removing an object that is not a root leaves rootObjects unchanged but still clears its
	 * index entries.
	 */
	public void removeObject( AbstractObject object ) {
		if ( dataContainer != null ) {
			dataContainer.rootObjects.remove( object );
		}
		objectRemoved( object );
	}

	/**
	 * Drops only this object's own entries; children indexed through addToMaps stay findable by
	 * uuid and physicalid.
	 */
	public void objectRemoved( AbstractObject object ) {
		if(uuidToObject != null) {
			uuidToObject.remove( object.uuid );
		}
		if ( physicalidToObject != null && object instanceof IdentifiableObject && ((IdentifiableObject) object).physicalid != null ) {
			physicalidToObject.remove( ((IdentifiableObject) object).physicalid );
		}
	}

	public Attribute createAttribute() {
		return init( new Attribute() );
	}

	public IdentifiableObject createIdentifiableObject() {
		return init( new IdentifiableObject() );
	}

	public Entity createEntity() {
		return init( new Entity() );
	}

	public Relationship createRelationship() {
		return init( new Relationship() );
	}

	public Path createPath() {
		return init( new Path() );
	}

	public Connection createConnection() {
		return init( new Connection() );
	}

	public ExpositionInstance createExpositionInstance() {
		return init( new ExpositionInstance() );
	}

	public DataInstance createDataInstance() {
		return init( new DataInstance() );
	}

	public Instance createInstance() {
		return init( new Instance() );
	}

	public Port createPort() {
		return init( new Port() );
	}

	/**
	 * The new reference has all six child lists empty but non-null, ready for children made by the
	 * other create methods.
	 */
	public Reference createReference() {
		return init( new Reference() );
	}

	public RepInstance createRepInstance() {
		return init( new RepInstance() );
	}

	public RepReference createRepReference() {
		return init( new RepReference() );
	}

	public SemanticRelation createSemanticRelation() {
		return init( new SemanticRelation() );
	}
}
