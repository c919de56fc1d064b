/*
 * Holds a model's root objects, two lists of UUIDs, an options string and a task id, and converts
 * them to and from JSON together with the async settings it inherits. init builds each root object
 * from its className and then lets that object read the rest of its own JSON; toJson does the
 * reverse, writing each root into its own JSON object. Null or empty members are left out of the
 * output. The UUID lists stay null after init when their keys are absent, while rootObjects starts
 * as an empty list at construction.
 */
package com.lanvebex.fl.modeler.util;

import com.lanvebex.fl.modeler.data.er.AbstractObject;
import com.lanvebex.fl.modeler.data.er.Entity;
import com.lanvebex.fl.modeler.data.er.IdentifiableObject;
import com.lanvebex.fl.modeler.data.er.Relationship;
import com.lanvebex.fl.modeler.data.plm.Reference;
import com.lanvebex.fl.modeler.data.plm.RepReference;

import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataContainer extends AsyncData {

	/**
	 * Data model.
	 */
	public List<AbstractObject> rootObjects = new ArrayList<>();
	/**
	 * Stays null unless init finds a JSON array under this key; entries that are not JSON strings
	 * are skipped.
	 */
	public List<String> toBeInitializedObjectsUUIDs;
	/**
	 * Filled the same way as the list above, from its own key; null when the key is absent or not
	 * an array.
	 */
	public List<String> toReorderChildrenRefsUUIDs;
	public String options;
	public String taskId;

	public DataContainer() {
		super();
	}

	/**
	 * Appends to rootObjects rather than replacing it, so calling init twice on one container adds
	 * the roots twice.
	 */
	public void init(JsonObject jobj) {
		JsonValue rootObjects = jobj.get( "rootObjects" );
		if ( rootObjects != null && rootObjects instanceof JsonArray ) {
			Iterator<JsonValue> rootObjectsIt = ((JsonArray) rootObjects).iterator();
			while ( rootObjectsIt.hasNext() ) {
				JsonValue value = rootObjectsIt.next();
				if ( value instanceof JsonObject ) {
					JsonObject rootObJ = (JsonObject) value;
					// getString throws if className is missing or not a string, which stops the
					// whole init at this root.
					String className = rootObJ.getString( "className" );
					AbstractObject abstractObject = null;
					// Only these five names create an object; a root with any other className, for
					// example "Instance", is dropped without an error.
					switch ( className ) {
					case "IdentifiableObject":
						abstractObject = new IdentifiableObject();
						break;
					case "Entity":
						abstractObject = new Entity();
						break;
					case "Relationship":
						abstractObject = new Relationship();
						break;
					case "Reference":
						abstractObject = new Reference();
						break;
					case "RepReference":
						abstractObject = new RepReference();
						break;
					default: // do nothing
					}
					if ( abstractObject != null ) {
						abstractObject.fromJson( rootObJ );
						this.rootObjects.add( abstractObject );
					}
				}
			}
		}
		JsonValue initList = jobj.get( "toBeInitializedObjectsUUIDs" );
		if ( initList != null && initList instanceof JsonArray ) {
			this.toBeInitializedObjectsUUIDs = new ArrayList<>();
			Iterator<JsonValue> initListIt = ((JsonArray) initList).iterator();
			while ( initListIt.hasNext() ) {
				JsonValue value = initListIt.next();
				if ( value instanceof JsonString) {
					this.toBeInitializedObjectsUUIDs.add( ((JsonString)value).getString() );
				}
			}
		}
		initList = jobj.get( "toReorderChildrenRefsUUIDs" );
		if ( initList != null && initList instanceof JsonArray ) {
			this.toReorderChildrenRefsUUIDs = new ArrayList<>();
			Iterator<JsonValue> initListIt = ((JsonArray) initList).iterator();
			while ( initListIt.hasNext() ) {
				JsonValue value = initListIt.next();
				if ( value instanceof JsonString) {
					this.toReorderChildrenRefsUUIDs.add( ((JsonString)value).getString() );
				}
			}
		}
		JsonValue opt = jobj.get( "options" );
		if ( opt instanceof JsonString) {
			this.options = ((JsonString)opt).getString();
		}
		JsonValue tid = jobj.get( "taskId" );
		if ( tid instanceof JsonString) {
			this.taskId = ((JsonString)tid).getString();
		}

		// The async fields are read last, from the same JSON object as the container's own keys.
		super.fromJson( jobj );
	}


	/**
	 * A UUID list that is empty is written the same as a null one, by omission, so after a round
	 * trip both read back as null.
	 */
	@Override
	public void toJson ( JsonObjectBuilder job ) {
	    if ( this.toReorderChildrenRefsUUIDs != null && ! this.toReorderChildrenRefsUUIDs.isEmpty() ) {
	      JsonArrayBuilder jsab = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
	      Iterator<String> it = this.toReorderChildrenRefsUUIDs.iterator();
	      while( it.hasNext() ) {
	        jsab.add( it.next() );
	      }
	      job.add( "toReorderChildrenRefsUUIDs" , jsab.build() );
	    }
	    if ( this.toBeInitializedObjectsUUIDs != null && ! this.toBeInitializedObjectsUUIDs.isEmpty() ) {
	      JsonArrayBuilder jsab = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
	      Iterator<String> it = this.toBeInitializedObjectsUUIDs.iterator();
	      while( it.hasNext() ) {
	        jsab.add( it.next() );
	      }
	      job.add( "toBeInitializedObjectsUUIDs" , jsab.build() );
	    }
			if ( this.rootObjects != null && ! this.rootObjects.isEmpty() ) {
						JsonArrayBuilder rootObjectsBuilder = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
						Iterator<? extends AbstractObject> rootObjectsIt = this.rootObjects.iterator();
						while( rootObjectsIt.hasNext() ) {
							AbstractObject object = rootObjectsIt.next();
							JsonObjectBuilder objectBuilder = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
							// Each root writes itself into a fresh builder, giving one JSON object
							// per array element in list order.
							object.toJson( objectBuilder );
							rootObjectsBuilder.add( objectBuilder.build() );
						}
					job.add( "rootObjects" , rootObjectsBuilder.build() );
			}
			if (this.options != null ) {
				job.add("options", this.options);
			}
			if (this.taskId != null ) {
				job.add("taskId", this.taskId);
			}

			super.toJson( job );
	};

}
