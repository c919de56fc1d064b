/*
 * Base JSON mapping for the data classes here: fromJson copies fields from a jakarta.json object
 * and toJson writes them into a builder, and each subclass calls super first in both directions.
 * Reading overwrites only keys that are present, except isProxy, which is always reset. Writing
 * skips null and mostly empty values. The change state travels as its numeric value inside a JSON
 * string.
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

public abstract class AbstractObject {
      /**
       * The int given to each constant equals its ordinal, and fromJson relies on this when it
       * indexes values() with the stored number.
       */
      public static enum ChangeState {
        NEW(0),
        NOCHANGED(1),
        CHANGED(2),
        DELETED(3);

        private int value;

        ChangeState(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    };

    public String uuid;
    public String type;
    public String secondaryType;
    /**
     * Both lists start empty; fromJson replaces them only for a non-empty array, so an absent or
     * empty array keeps the prior content.
     */
    public List<String> extensions = new ArrayList<String>();
    public List<Attribute> attributes = new ArrayList<Attribute>();

    public ChangeState changeState;

    public String className;
    
    public Boolean isProxy;

    public void fromJson(JsonObject json)
    {
    	// getJsonString returns null for a missing key but throws ClassCastException when the
    	// value is not a string, e.g. a numeric uuid.
    	JsonString jsonStr = json.getJsonString("uuid");
    	if (jsonStr!=null)
    		uuid = jsonStr.getString();
    	jsonStr = json.getJsonString("type");
    	if (jsonStr!=null)
    		type = jsonStr.getString();    	
    	jsonStr = json.getJsonString("secondaryType");
    	if (jsonStr!=null)
    		secondaryType = jsonStr.getString();
		JsonArray dataArr = json.getJsonArray("extensions");    	
    	if ((dataArr!=null) && !(dataArr.isEmpty())) {
    		extensions=new ArrayList<String>();
			for (JsonValue strVal : dataArr) {
				if (strVal instanceof JsonString) {
					extensions.add(((JsonString)strVal).getString());
				}
			}    		 
    	}
		dataArr = json.getJsonArray("attributes");    	
    	if ((dataArr!=null) && !(dataArr.isEmpty())) {
    		attributes=new ArrayList<Attribute>();
			for (JsonValue jval : dataArr) {
				if (jval instanceof JsonObject)	{
					Attribute attr = new Attribute();
					attr.init((JsonObject)jval);
					attributes.add(attr);
				}
			}    		
    	}
    	// The default yields false when the key is missing or not a JSON boolean, so this field is
    	// set on every call.
    	isProxy = json.getBoolean("isProxy",false);
    	jsonStr = json.getJsonString("changeState");
    	if (jsonStr!=null) {
    		// The value must be a string of digits: "2" gives CHANGED, a non-numeric text throws
    		// NumberFormatException, "4" throws ArrayIndexOutOfBoundsException, and a JSON number
    		// throws ClassCastException.
    		changeState = ChangeState.values()[Integer.valueOf(jsonStr.getString())];
    	}
    	
    }

    public void toJson(JsonObjectBuilder jProv) {
    	// Writes the runtime subclass name, e.g. Entity; the className field is neither written
    	// nor read.
    	jProv.add("className", this.getClass().getSimpleName());
		if (uuid!=null) {
			jProv.add("uuid", uuid);
		}
		if ((type!=null) && ! type.isEmpty()) {
			jProv.add("type", type);
		}
		// Unlike type, an empty secondaryType is still written.
		if (this.secondaryType!=null) {
			jProv.add("secondaryType", secondaryType);
		}
		if ((this.extensions!=null) && !this.extensions.isEmpty()) {
	    	JsonArrayBuilder jColBuilder =  FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
	    	for (String ext : this.extensions) {
	    		jColBuilder.add(ext);
	    	}
			jProv.add("extensions", jColBuilder.build());    			
		}
		if ((attributes!=null) && !attributes.isEmpty()) {
	    	JsonArrayBuilder jColBuilder =  FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
	    	for (Attribute attr : attributes) {
		    	JsonObjectBuilder jDataBuilder =  FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
		    	attr.toJson(jDataBuilder);
	    		jColBuilder.add(jDataBuilder.build());
	    	}
			jProv.add("attributes", jColBuilder.build());    			
		}
		// Only true is written, and a reader defaults a missing key to false, so the round trip
		// keeps the value.
		if ((isProxy!=null) && isProxy) {
			jProv.add("isProxy",this.isProxy);
		}
		if (changeState!=null) {
			jProv.add("changeState", ""+changeState.getValue());
		}
    }
}
