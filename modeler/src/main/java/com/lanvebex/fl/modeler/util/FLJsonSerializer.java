/*
 * Converts containers, single model objects and navigation data between JSON text and Java objects
 * through the shared factories in FLJsonUtil. Each serialize call builds a JSON object with the
 * target's toJson and writes it to a string. Each deserialize call reads one JSON object and hands
 * it to a new instance's fromJson or init. Containers pick their root types through
 * DataContainer's own className switch, while deserializeObject chooses the class itself from a
 * different list of names.
 */
package com.lanvebex.fl.modeler.util;

import com.lanvebex.fl.modeler.data.er.AbstractObject;
import com.lanvebex.fl.modeler.data.er.Entity;
import com.lanvebex.fl.modeler.data.er.IdentifiableObject;
import com.lanvebex.fl.modeler.data.er.Relationship;
import com.lanvebex.fl.modeler.data.plm.Connection;
import com.lanvebex.fl.modeler.data.plm.Instance;
import com.lanvebex.fl.modeler.data.plm.Reference;

import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.json.JsonString;
import jakarta.json.JsonWriter;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

public class FLJsonSerializer {

	/**
	 * Output holds only the keys DataContainer.toJson chooses to write, so a new empty container
	 * serialises to "{}".
	 */
	public static String serialize( DataContainer dataContainer ) {
		StringWriter writer = new StringWriter();
		JsonObjectBuilder job = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
			dataContainer.toJson( job );
			JsonObject jsonObject = job.build();
			JsonWriter jsonWriter = FLJsonUtil.WRITER_FACTORY.createWriter( writer );
			jsonWriter.writeObject( jsonObject );
			return writer.toString();
	};

	public static <T extends AbstractObject> String serialize( T abstractObject) {
		StringWriter writer = new StringWriter();
		JsonObjectBuilder job = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
			abstractObject.toJson( job );
			JsonObject jsonObject = job.build();
			JsonWriter jsonWriter = FLJsonUtil.WRITER_FACTORY.createWriter( writer );
			jsonWriter.writeObject( jsonObject );
			return writer.toString();
	};

	public static String serialize( NavigationData navigationData ) {
		StringWriter writer = new StringWriter();
		JsonObjectBuilder job = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
			navigationData.toJson( job );
			JsonObject jsonObject = job.build();
			JsonWriter jsonWriter = FLJsonUtil.WRITER_FACTORY.createWriter( writer );
			jsonWriter.writeObject( jsonObject );
			return writer.toString();
	};

	/**
	 * readObject throws if the text is not a single JSON object.
	 */
	public static NavigationData deserialize( String navigationData ) {
		StringReader reader = new StringReader( navigationData );
		JsonReader jsonReader = FLJsonUtil.READER_FACTORY.createReader( reader );
		JsonObject jsonObject = jsonReader.readObject();
		NavigationData result = new NavigationData();
		result.fromJson( jsonObject );
		return result;
	}

	/**
	 * The reader is consumed but not closed here; closing it is left to the caller.
	 */
	public static NavigationData deserialize( Reader reader ) {
		JsonReader jsonReader = FLJsonUtil.READER_FACTORY.createReader( reader );
		JsonObject jsonObject = jsonReader.readObject();
		NavigationData result = new NavigationData();
		result.fromJson( jsonObject );
		return result;
	}

	/**
	 * Uses init rather than fromJson so roots are rebuilt by className and the async fields are
	 * read too.
	 */
	public static DataContainer deserializeContainer( String modelData ) {
		StringReader reader = new StringReader( modelData );
		JsonReader jsonReader = FLJsonUtil.READER_FACTORY.createReader( reader );
		JsonObject jsonObject = jsonReader.readObject();
		DataContainer result = new DataContainer();
		result.init( jsonObject );
		return result;
	}

	public static DataContainer deserializeContainer( Reader reader ) {
		JsonReader jsonReader = FLJsonUtil.READER_FACTORY.createReader( reader );
		JsonObject jsonObject = jsonReader.readObject();
		DataContainer result = new DataContainer();
		result.init( jsonObject );
		return result;
	}

	/**
	 * Accepts a different set of class names than DataContainer.init: "Instance" and "Connexion"
	 * are handled here, while "RepReference" falls to the default.
	 */
	public static AbstractObject deserializeObject( Reader reader ) {
		JsonReader jsonReader = FLJsonUtil.READER_FACTORY.createReader( reader );
		JsonObject jsonObject = jsonReader.readObject();
		IdentifiableObject result = null;
		JsonString js = jsonObject.getJsonString( "className" );
		// A missing or empty className returns null without reading further; any other unknown
		// name yields a plain IdentifiableObject.
		if ( js != null && ! "".equals( js.getString() ) ) {
			switch( js.getString() ) {
			case "Reference":
				result = new Reference();
				break;
			case "Instance":
				result = new Instance();
				break;
			case "Entity":
				result = new Entity();
				break;
			case "Relationship":
				result = new Relationship();
				break;
			// The expected JSON name is spelled "Connexion", so a className of "Connection"
			// produces an IdentifiableObject instead.
			case "Connexion":
				result = new Connection();
				break;
			default:
				result = new IdentifiableObject();
				break;
			}
		}
		if ( result != null )
			result.fromJson( jsonObject );
		return result;
	}
}
