package com.lanvebex.fl.modeler.data.plm;

import com.lanvebex.fl.modeler.data.er.Entity;

import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonString;

/**
 * Definition of the port of UML definition of the physical layer model
 */
public class Port extends Entity {

	/**
	 * - A uuid corresponding to the UUID of its connecting entity (can be an
	 * instance, or a reference).
	 * 
	 */
	public String parentUuid;

	/**
	 * Equivalent UUID of the connected data
	 */
	public String dataInstanceUuid;

	/**
	 * Default constructor
	 */
	public Port() {
		super();
	}

	/**
	 * Read JSON input that is mapped into the instance of the Port object
	 * 
	 * @param inJsonObject JSON object with the Port description
	 */
	@Override
	public void fromJson(JsonObject inJsonObject) {
		super.fromJson(inJsonObject);
		// Parent UUID
		final JsonString parentUuidJs = inJsonObject.getJsonString("parentUuid");
		if (parentUuidJs != null) {
			this.parentUuid = parentUuidJs.getString();
		}
		// Data instance UUID
		final JsonString dataUuidJs = inJsonObject.getJsonString("dataInstanceUuid");
		if (dataUuidJs != null) {
			this.dataInstanceUuid = dataUuidJs.getString();
		}

	}

	@Override
	public void toJson(JsonObjectBuilder inJsonObjectBuilder) {
		super.toJson(inJsonObjectBuilder);
		// Parent UUID
		if ((this.parentUuid != null) && !this.parentUuid.isEmpty()) {
			inJsonObjectBuilder.add("parentUuid", this.parentUuid);
		}
		// Data instance UUID
		if ((this.dataInstanceUuid != null) && !this.dataInstanceUuid.isEmpty()) {
			inJsonObjectBuilder.add("dataInstanceUuid", this.dataInstanceUuid);
		}

	}

}
