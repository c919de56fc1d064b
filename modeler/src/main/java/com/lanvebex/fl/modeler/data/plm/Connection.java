package com.lanvebex.fl.modeler.data.plm;

import com.lanvebex.fl.modeler.data.er.Entity;
import com.lanvebex.fl.modeler.util.FLJsonUtil;

import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonString;

/**
 * Definition of the connection of UML definition of the physical layer model
 */
public class Connection extends Entity {

	/**
	 * - A uuid corresponding to the UUID of its connecting entity (can be an
	 * instance, or port or a reference).
	 * 
	 */
	public String parentUuid;

	/**
	 * Source path
	 */
	public SemanticRelation sourcePath;

	/**
	 * Target path
	 */
	public SemanticRelation targetPath;

	/**
	 * Default constructor
	 */
	public Connection() {
		super();
	}

	/**
	 * Read JSON input that is mapped into the instance of the Connection object
	 * 
	 * @param inJsonObject JSON object with the Connection description
	 */
	@Override
	public void fromJson(JsonObject inJsonObject) {
		super.fromJson(inJsonObject);
		// Parent UUID
		final JsonString parentUuidJs = inJsonObject.getJsonString("parentUuid");
		if (parentUuidJs != null) {
			this.parentUuid = parentUuidJs.getString();
		}
		// Source path
		final JsonObject sourcePathObj = inJsonObject.getJsonObject("sourcePath");
		if (sourcePathObj != null) {
			final SemanticRelation path = new SemanticRelation();
			path.fromJson(sourcePathObj);
			this.sourcePath = path;
		}
		// Target path
		final JsonObject targetPathObj = inJsonObject.getJsonObject("targetPath");
		if (targetPathObj != null) {
			final SemanticRelation path = new SemanticRelation();
			path.fromJson(targetPathObj);
			this.targetPath = path;
		}
	}

	@Override
	public void toJson(JsonObjectBuilder inJsonObjectBuilder) {
		super.toJson(inJsonObjectBuilder);
		// Parent UUID
		if ((this.parentUuid != null) && !this.parentUuid.isEmpty()) {
			inJsonObjectBuilder.add("parentUuid", this.parentUuid);
		}
		// Source path
		if (this.sourcePath != null) {
			final JsonObjectBuilder sourcePathObjectBuilder = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
			this.sourcePath.toJson(sourcePathObjectBuilder);
			inJsonObjectBuilder.add("sourcePath", sourcePathObjectBuilder.build());
		}
		// Target path
		if (this.targetPath != null) {
			final JsonObjectBuilder targetPathObjectBuilder = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
			this.targetPath.toJson(targetPathObjectBuilder);
			inJsonObjectBuilder.add("targetPath", targetPathObjectBuilder.build());
		}

	}

}
