/*
 * Holds one named attribute with its string value and change state, and converts it to and from
 * JSON. toJson writes each field only when it is set. A value longer than sizeMax is written as an
 * array of string chunks, and init joins such an array back into one string.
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

public class Attribute {
    public String name;
    public String value;
    public AbstractObject.ChangeState state;
    /**
     * Values up to this many characters are written as a single JSON string.
     */
    private int sizeMax=8192;

    public void toJson(JsonObjectBuilder jProv) {

		// A null or empty name or value is left out of the JSON.
		if ((name!=null) && !(name.isEmpty())) {
			jProv.add("name", this.name);
		}
		if ((value!=null) && !(value.isEmpty())){
			if (value.length()<=sizeMax) {
				jProv.add("value", this.value);
			} else {
				this.splitString(jProv);
			}
		}
		if (state!=null) {
			// The state is written as the text of getValue().
			jProv.add("state", ""+this.state.getValue());
		}
    }
    
    // Writes a long value as an array of chunks
    private void splitString(JsonObjectBuilder jProv) {
    	// Chunks are at most sizeMax-1 characters. For example, a 20000-character value splits at
    	// 8191 and 16382 into chunks of 8191, 8191 and 3618 characters.
    	List<String> strList = new ArrayList<String>();
    	int lenMax = value.length();
    	int idx = 0;
    	int idxn=sizeMax-1;
    	String substr;
    	while (true) {
    		substr = value.substring(idx, idxn);
    		if (substr.length()>=sizeMax) {
    			System.out.println("Aie");
    		}
    		strList.add(substr);
    		idx=idxn;
    		idxn=idxn+sizeMax-1;
    		// The last chunk is clamped to the end of the value.
    		if (idxn>=lenMax) {
    			idxn=lenMax;
    		}
    		// Stops once a chunk has ended exactly at the value's length.
    		if (idx==lenMax) {
    			break;
    		}
    	}
    	JsonArrayBuilder jColBuilder =  FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
    	for (String s : strList) {
    		jColBuilder.add(s);
    	}
		jProv.add("value", jColBuilder.build());    			
    }

    public void init(JsonObject data) {
    	JsonString jsName = data.getJsonString("name");
    	if (jsName!=null) {
    		this.name=jsName.getString();
    	}
    	JsonValue jValue = data.get("value");
    	if (jValue!=null) {
    		if (jValue instanceof JsonString) {
    			this.value= ((JsonString)jValue).getString();
    		} else if (jValue instanceof JsonArray) {
    			JsonArray jarray = (JsonArray)jValue;
    			// Joins the chunks in array order; any element that is not a string is skipped.
    			this.value="";
    			for (JsonValue jsVal : jarray) {
    				if (jsVal instanceof JsonString) 
    				  this.value+=((JsonString)jsVal).getString();
    			}
    		}
    	}
    	JsonString jsData = data.getJsonString("state");
		if (jsData!=null) {
			// The state text is parsed as an integer and used as an index into
			// ChangeState.values().
			this.state=AbstractObject.ChangeState.values()[Integer.valueOf(jsData.getString())];
		}
	}    
}
