/*
 * Extends the base mapping with a physicalid string and a list of Path objects, each read and
 * written as a nested JSON object after the base fields.
 */
package com.lanvebex.fl.modeler.data.er;

import com.lanvebex.fl.modeler.util.FLJsonUtil;

import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class IdentifiableObject extends AbstractObject {
	public String physicalid;

	public List<Path> paths = new ArrayList<Path>();
	
    public void fromJson(JsonObject json)
    {
    	super.fromJson(json);
    	JsonString jobj = json.getJsonString("physicalid");
    	// A missing key keeps the previous physicalid, and a non-string value throws
    	// ClassCastException.
    	if (jobj!=null)
    		physicalid = jobj.getString();
 		JsonArray dataArr = json.getJsonArray("paths");    	
    	// Only a non-empty array replaces paths, so absent or empty input keeps the existing list.
    	if ((dataArr!=null) && !(dataArr.isEmpty())) {
    		paths=new ArrayList<Path>();
			for (JsonValue jval : dataArr) {
				if (jval instanceof JsonObject) {
					Path path = new Path();
					path.fromJson((JsonObject)jval);
					paths.add(path);
				}
			}    		
    	}
    }

    @Override
    public void toJson(JsonObjectBuilder jProv) {
    	super.toJson(jProv);
    	// An empty physicalid is dropped, so reading it back leaves the field null rather than
    	// empty.
    	if ((physicalid!=null) && !physicalid.isEmpty()) {
    		jProv.add("physicalid", physicalid);
    	}
 		if ((paths!=null) && !paths.isEmpty()) {			
	    	JsonArrayBuilder jColBuilder =  FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
	    	for (Path path : paths) {
		    	JsonObjectBuilder jRefsBuilder =  FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
	    		path.toJson(jRefsBuilder);
	    		jColBuilder.add(jRefsBuilder.build());
	    	}
			jProv.add("paths", jColBuilder.build());    			
		}
    }
}
