package com.lanvebex.fl.modeler.data.plm;

import com.lanvebex.fl.modeler.data.er.Path;

import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonString;

/**
 * Definition of the path of UML definition of the physical layer model
 */
public class SemanticRelation extends Path {

	/**
	 * IdRel is the uuid of the instance of the path's first relation
	 */
	public String idrel;

	/**
	 * Role is the role of the relation between the parent and child of the path's
	 * first link
	 */
	public String role;

	/**
	 * Semantics of the link
	 */
	public String semantics;

	/**
	 * Default constructor
	 */
	public SemanticRelation() {
		super();
	}

	/**
	 * Read JSON input that is mapped into the instance of the SemanticRelation object
	 * 
	 * @param inJsonObject JSON object with the SemanticRelation description
	 */
	@Override
	public void fromJson(JsonObject inJsonObject) {
		super.fromJson(inJsonObject);
		// Idrel
        final JsonString idrelJS = inJsonObject.getJsonString("idrel");
        if (idrelJS != null) {
        	this.idrel = idrelJS.getString();
        }
        // Role
        final JsonString roleJS = inJsonObject.getJsonString("role");
        if (roleJS != null) {
        	this.role = roleJS.getString();
        }    
        // Semantics
        final JsonString semanticsJS = inJsonObject.getJsonString("semantics");
        if (semanticsJS != null) {
        	this.semantics = semanticsJS.getString();
        }
		
		
	}


	@Override
	public void toJson(JsonObjectBuilder inJsonObjectBuilder) {
		super.toJson(inJsonObjectBuilder);
		
		// IdRel
		if ((this.idrel != null) && !this.idrel.isEmpty()) {
			inJsonObjectBuilder.add("idrel", this.idrel);
		}
		
		// Role
		if ((this.role != null) && !this.role.isEmpty()) {
			inJsonObjectBuilder.add("role", this.role);
		}
		
		// Semantics
		if ((this.semantics != null) && !this.semantics.isEmpty()) {
			inJsonObjectBuilder.add("semantics", this.semantics);
		}
		
		
	}

}
