package com.lanvebex.fl.modeler.util;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonBuilderFactory;
import jakarta.json.JsonNumber;
import jakarta.json.JsonObject;
import jakarta.json.JsonReaderFactory;
import jakarta.json.JsonString;
import jakarta.json.JsonStructure;
import jakarta.json.JsonValue;
import jakarta.json.JsonWriterFactory;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class helping to deal with json (java classes jakarta.json.*)
 */
@SuppressWarnings("nls")
public class FLJsonUtil {

	static final public JsonBuilderFactory BUILDER_FACTORY = Json.createBuilderFactory(null);
	static final public JsonReaderFactory READER_FACTORY = Json.createReaderFactory(null);
	static final public JsonWriterFactory WRITER_FACTORY = Json.createWriterFactory(null);
	
	
	/**
	 * Extract a List&lt;String&gt; from a json string representing an Array of strings (invalid json are not taken into account)
	 * @param json : The json string
	 * @return a List&lt;String&gt; representing the Array of strings (or null if parsing fail)
	 */
	public static List<String> toList(final String json) {
		if (json == null) {return null;}
		final JsonStructure jsonStructure;
		try {
			jsonStructure = FLJsonUtil.READER_FACTORY.createReader(new StringReader(json)).read();
		} catch (@SuppressWarnings("unused") final Exception e) {
			return null;
		}
		return FLJsonUtil.toList(jsonStructure);
	}

	/**
	 * Extract a List&lt;String&gt; from a JsonValue (if it is an array of string)
	 * @param jsonValue : The JsonValue
	 * @return a List&lt;String&gt; representing the JsonValue (or null if it is not an array of string)
	 */
	public static List<String> toList(final JsonValue jsonValue) {
		if (jsonValue instanceof final JsonArray jsonArray) {
			if (!jsonArray.stream().allMatch(JsonString.class::isInstance)) {return null;}
			final List<String> strings = new ArrayList<>();
			jsonArray.forEach(jsonString -> strings.add(((JsonString) jsonString).getString()));
			return strings.isEmpty() ? null : strings;
		}
		return null;
	}

	/**
	 * Extract a List&lt;String&gt; from a JsonObject key value (if it is an array of string and not empty)
	 * @param jsonObject : The JsonObject
	 * @param key : the key to extract the value from the JsonObject
	 * @return a List&lt;String&gt; representing the JsonValue of the key (or null if it is not an array of string)
	 */
	public static List<String> getJsonArrayOfStringsAsList(final JsonObject jsonObject, final String key) {
		final JsonValue jsonValue = jsonObject.get(key);
		if (jsonValue instanceof final JsonArray jsonArray) {
			return jsonArray.isEmpty() ? null : FLJsonUtil.toList(jsonValue);
		}
		return null;
	}
	
	
	/** create a JsonArrayBuilder from a list of strings
	 * @param strings : the list of strings
	 * @return the JsonArrayBuilder 
	 */
	public static JsonArrayBuilder createArrayOfStrings(final List<String> strings) {
		final JsonArrayBuilder jsonArrayBuilder = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
		for (final String string : strings) {jsonArrayBuilder.add(string);}
		return jsonArrayBuilder;
	}

	/** extract a String from a JsonObject when expected 
	 * @param jsonObject : the jsonObject to extract the value from
	 * @param key : the key to extract
	 * @return the value of the key as String or null if schema is not respected
	 */
	public static String getString(final JsonObject jsonObject, final String key) {
		final JsonValue jsonValue = jsonObject.get(key);
		if (jsonValue instanceof final JsonString jsonString) {
			return jsonString.getString();
		}
		return null;
	}
	
	/** extract a int from a JsonObject when expected 
	 * @param jsonObject : the jsonObject to extract the value from
	 * @param key : the key to extract
	 * @param defaultValue : the default value to return
	 * @return the value of the key as int or defaultValue if schema is not respected
	 */
	public static int getInt(final JsonObject jsonObject, final String key, final int defaultValue) {
		final JsonValue jsonValue = jsonObject.get(key);
		if (jsonValue instanceof final JsonNumber jsonNumber && jsonNumber.isIntegral()) {
			return jsonNumber.intValue();
		}
		return defaultValue;
	}
	
	/** extract a boolean from a JsonObject when expected 
	 * @param jsonObject : the jsonObject to extract the value from
	 * @param key : the key to extract
	 * @return the value as a Boolean object or null if key not present or value is not a boolean
	 */
	public static Boolean getBoolean(final JsonObject jsonObject, final String key) {
		final JsonValue jsonValue = jsonObject.get(key);
		if (jsonValue == null) {return null;}
		if (jsonValue.getValueType() == JsonValue.ValueType.FALSE) {return Boolean.FALSE;}
		if (jsonValue.getValueType() == JsonValue.ValueType.TRUE) {return Boolean.TRUE;}
		return null;
	}
	
	/** extract a boolean from a JsonObject when expected
	 * @param jsonObject : the jsonObject to extract the value from
	 * @param key : the key to extract
	 * @param defaultValue : the default value to return
	 * @return the value of the key or defaultValue if schema is not respected
	 */
	public static boolean getBoolean(final JsonObject jsonObject, final String key, final boolean defaultValue) {
		final Boolean aBoolean = FLJsonUtil.getBoolean(jsonObject, key);
		return aBoolean != null ? aBoolean.booleanValue() : defaultValue; 
	}

}
