/*
 * Maps a path: an id plus an ordered list of uuid strings, on top of the base fields.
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

public class Path extends AbstractObject {
	
    public List<String> uuids = new ArrayList<String>();
    public String id;

    public void fromJson(JsonObject json)
    {
    	super.fromJson(json);
    	// Assigned with no presence check, unlike the other fields, so any earlier id is replaced
    	// by whatever FLJsonUtil.getString returns for this key.
    	id = FLJsonUtil.getString(json, "id");
    	JsonArray dataArr = json.getJsonArray("uuids");    	
    	if ((dataArr!=null) && !(dataArr.isEmpty())) {
    		uuids = new ArrayList<String>();
			for (JsonValue jval : dataArr) {
				// Non-string elements are dropped, which moves every later uuid down one position.
				if (jval instanceof JsonString) {
					uuids.add(((JsonString)jval).getString());
				}
			}    		
    	}
    }

    @Override
    public void toJson(JsonObjectBuilder jProv) {
    	super.toJson(jProv);
    	if ((id!=null) && !id.isEmpty()) {
    		jProv.add("id", id);
    	}
 		if ((uuids!=null) && !uuids.isEmpty()) {			
	    	JsonArrayBuilder jColBuilder =  FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
	    	for (String value : uuids) {
	    		// JsonArrayBuilder.add throws NullPointerException on a null String, so null and
	    		// empty entries both become an empty string and each uuid keeps its index. When
	    		// read back, such an entry is an empty string, not null.
	    		if ((value==null) || value.isEmpty()) {
		    		jColBuilder.add("");
	    		} else {
		    		jColBuilder.add(value);
	    		}
	    	}
			jProv.add("uuids", jColBuilder.build());    			
		}
    }
}
