package com.lanvebex.fl.modeler.data.plm;

import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonString;

/**
 * Definition of the data instance of a physical layer model
 */
public class DataInstance extends AbstractInstance {

	/**
	 * Port UUID
	 */
	public String portUuid;

	/**
	 * Default constructor
	 */
	public DataInstance() {
		// Nothing specific here
		super();
	}

	/**
	 * Read JSON input that is mapped into the instance
	 * 
	 * @param inJsonObject JSON object with the object description
	 */
	@Override
	public void fromJson(JsonObject inJsonObject) {
		super.fromJson(inJsonObject);
		final JsonString portUuidJs = inJsonObject.getJsonString("portUuid");
		if (portUuidJs != null) {
			this.portUuid = portUuidJs.getString();
		}

	}

	/**
	 * Allows to write the component object in JSON
	 * 
	 * @param inComponentObjectBuilder object builder that is updated with the node
	 *                                 information
	 */
	@Override
	public void toJson(JsonObjectBuilder inComponentObjectBuilder) {
		super.toJson(inComponentObjectBuilder);

		if ((this.portUuid != null) && !this.portUuid.isEmpty()) {
			inComponentObjectBuilder.add("portUuid", this.portUuid);

		}

	}

}
