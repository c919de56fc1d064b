/*
 * Adds the uuids of a relationship's two ends to the identifiable mapping, reading them when
 * present as strings and writing them only when non-empty.
 */
package com.lanvebex.fl.modeler.data.er;

import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonString;

public class Relationship extends IdentifiableObject {
	
	public String fromUuid;
	public String toUuid;

	public void fromJson(JsonObject json)
    {
		super.fromJson(json);
		JsonString jStr = json.getJsonString("fromUuid");
		if (jStr != null) {
			this.fromUuid = jStr.getString();
		}
		jStr = json.getJsonString("toUuid");
		if (jStr != null) {
			this.toUuid = jStr.getString();
		}
	}
		
	public void toJson(JsonObjectBuilder jProv) {
		super.toJson(jProv);
		// An empty end uuid is omitted, so after a round trip it comes back null.
		if ((this.fromUuid!= null) && !this.fromUuid.isEmpty()) {
			jProv.add("fromUuid", this.fromUuid);
		}
		if ((this.toUuid!= null) && !this.toUuid.isEmpty()) {
			jProv.add("toUuid", this.toUuid);		
		}
	}
}
