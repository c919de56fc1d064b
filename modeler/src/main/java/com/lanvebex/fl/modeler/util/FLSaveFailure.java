package com.lanvebex.fl.modeler.util;

import jakarta.json.JsonObject;
import jakarta.json.JsonStructure;
import jakarta.json.stream.JsonParsingException;

import java.io.StringReader;

/**
 * Class used to describe failures if an update request is incorrect
 *
 */
public class FLSaveFailure {
	private String actionKind;
	private String subjectUuid;
	private String attribute;
	private String cause;
	
	public static final String ACTION_VALIDATE = "VALIDATE";
	public static final String ACTION_LOAD = "LOAD";
	public static final String ACTION_CREATE = "CREATE";
	public static final String ACTION_UPDATE_ATTRIBUTES = "UPDATE_ATTRIBUTES";
	public static final String ACTION_DELETE = "DELETE";
	public static final String ACTION_REORDER = "REORDER";
	
	public static final String CAUSE_LOCKED_BY_OTHER = "LOCKED_BY_OTHER";
	public static final String CAUSE_NOT_FOUND = "NOT_FOUND";
	public static final String CAUSE_MODIFICATION_TIME_CHANGED = "MODIFICATION_TIME_CHANGED"; 
	public static final String CAUSE_NOT_UNIQUE_IDENTIFIER = "NOT_UNIQUE_IDENTIFIER";
	
	/** 
	 * Create a save fail instance with the action kind and the subject (physicalUuid)
	 * @param actionKind : the action kind
	 * @param subjectUuid : the subject physicalUuid
	 */
	public FLSaveFailure(final String actionKind, final String subjectUuid) {
		this.actionKind = actionKind;
		this.subjectUuid = subjectUuid;
	}
	
	private FLSaveFailure() {
		//used by fromJSon factory
	}

	/**
	 * @param jsonData json string
	 * @return an instance of FLSaveFailure corresponding to the jsonData string if the string represents such json.
	 *         Otherwise it returns null
	 */
	public static FLSaveFailure fromJson(final String jsonData) {
		try {
			final JsonStructure jsonStructure = FLJsonUtil.READER_FACTORY.createReader(new StringReader(jsonData)).read();
			final FLSaveFailure saveFailure = new FLSaveFailure();
			if (jsonStructure instanceof final JsonObject jsonObject) {
				saveFailure.actionKind = FLJsonUtil.getString(jsonObject, "actionKind");
				saveFailure.subjectUuid = FLJsonUtil.getString(jsonObject, "subjectUuid");
				saveFailure.attribute = FLJsonUtil.getString(jsonObject, "attribute");
				saveFailure.cause = FLJsonUtil.getString(jsonObject, "cause");
			}
			return jsonStructure instanceof JsonObject ? saveFailure : null;
		
		} catch (@SuppressWarnings("unused") final JsonParsingException ignore) {
			return null;
		}
	}
	
	/**
	 * @return the actionKind of the save
	 */
	public String getActionKind() {return this.actionKind;}

	/**
	 * @return the attribute. (may be null)
	 */
	public String getAttribute() {
		return this.attribute;
	}
	
	/**
	 * @return the physicalUuid of the subject of the save (the object that has been saved)
	 */
	public String getSubjectUuid() {
		return this.subjectUuid;
	}

	/**
	 * @return the cause of the failure (values are constants of this class CAUSE_...)
	 */
	public String getCause() {
		return this.cause;
	}
	
	/** Set the attribute
	 * @param attribute : the name of the attribute (the possible values depend on the object)
	 */
	public void setAttribute(final String attribute) {
		this.attribute = attribute;
	}
	
	/**
	 * Set the failure cause (if several calls to setCause, only last value will be kept)
	 * @param cause : the cause of the failure (CAUSE_LOCKED_BY_OTHER, CAUSE_NOT_FOUND, ...)
	 */
	public void setCause(final String cause) {
		this.cause = cause;
	}

	/**
	 * @return the json representation of this save failure
	 */
	public String toJsonString() {
		final StringBuilder stringBuilder = new StringBuilder(); 
		stringBuilder.append("{\"actionKind\":\"")
				     .append(this.actionKind)
		             .append("\", \"subjectUuid\":\"").append(this.subjectUuid)
		             .append("\"");
		
		if (this.attribute != null) {
			stringBuilder.append(",\"attribute\":\"").append(this.attribute).append("\"");
		}
		
		if (this.cause != null) {
			stringBuilder.append(",\"cause\":\"").append(this.cause).append("\"");
		}
		
		stringBuilder.append("}");
		return stringBuilder.toString();
	}
	
}
