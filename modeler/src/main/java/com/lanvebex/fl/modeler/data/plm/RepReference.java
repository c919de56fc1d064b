package com.lanvebex.fl.modeler.data.plm;

import com.lanvebex.fl.modeler.data.er.Entity;

import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonString;

/**
 * Definition of UML definition of the physical layer model
 */
public class RepReference extends Entity {

	/**
	 * Stream
	 */
	public String stream;

	/**
	 * Stream format
	 */
	public String streamFormat;

	/**
	 * Default constructor
	 */
	public RepReference() {
		super();
	}

	/**
	 * Read JSON input that is mapped into the instance of the UML object
	 * 
	 * @param inJsonObject JSON object with the UML description
	 */
	@Override
	public void fromJson(JsonObject inJsonObject) {
		super.fromJson(inJsonObject);

		// Stream definition
		final JsonString streamJs = inJsonObject.getJsonString("stream");
		if (streamJs != null) {
			this.stream = streamJs.getString();
		}
		
		// Stream format
		final JsonString streamFormatJs = inJsonObject.getJsonString("streamFormat");
		if (streamFormatJs != null) {
			this.streamFormat = streamFormatJs.getString();
		}

	}
	
	@Override
	public void toJson(JsonObjectBuilder inJsonObjectBuilder) {
		super.toJson(inJsonObjectBuilder);
		// Stream
		if ((this.stream != null) && !this.stream.isEmpty()) {
			inJsonObjectBuilder.add("stream", this.stream);
		}
		
		// Stream format
		if ((this.streamFormat != null) && !this.streamFormat.isEmpty()) {
			inJsonObjectBuilder.add("streamFormat", this.streamFormat);
		}
		
	}

}
