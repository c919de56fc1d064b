/*
 * Adds a lock state and nested relationships to an identifiable object, handling them after the
 * inherited keys. The lock state travels as a JSON number holding the enum ordinal, while each
 * relationship becomes a full nested object through its own fromJson and toJson.
 */
package com.lanvebex.fl.modeler.data.er;

import com.lanvebex.fl.modeler.util.FLJsonUtil;

import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonNumber;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class Entity extends IdentifiableObject {
	public static enum LockState {
		LOCKED, UNLOCKED
	};

	public LockState lockState;

	public List<Relationship> relations = new ArrayList<Relationship>();

	public void fromJson(JsonObject json) {
		super.fromJson(json);
		JsonNumber jNbr = json.getJsonNumber("lockState");
		if (jNbr != null) {
			// 0 gives LOCKED and 1 gives UNLOCKED; any other number throws
			// ArrayIndexOutOfBoundsException, and a non-number value throws ClassCastException.
			this.lockState = LockState.values()[jNbr.intValue()];
		}
		JsonArray dataArr = json.getJsonArray("relations");
		// An absent or empty array keeps the current list, and non-object elements are skipped.
		if ((dataArr != null) && !(dataArr.isEmpty())) {
			this.relations = new ArrayList<Relationship>();
			for (JsonValue jval : dataArr) {
				if (jval instanceof JsonObject) {
					Relationship rel = new Relationship();
					rel.fromJson((JsonObject)jval);
					relations.add(rel);
				}
			}
		}
	}

	@Override
	public void toJson(JsonObjectBuilder jProv) {
		super.toJson(jProv);
		if (lockState != null) {
			// Written as a number, not as a string like changeState, which is why fromJson reads
			// it with getJsonNumber.
			jProv.add("lockState", this.lockState.ordinal());
		}
		if ((relations != null) && !relations.isEmpty()) {
			JsonArrayBuilder jColBuilder = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
			for (Relationship rel : relations) {
				JsonObjectBuilder jRefsBuilder = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
				rel.toJson(jRefsBuilder);
				jColBuilder.add(jRefsBuilder.build());
			}
			jProv.add("relations", jColBuilder.build());
		}
	}
}
