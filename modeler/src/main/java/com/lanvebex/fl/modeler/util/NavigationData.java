package com.lanvebex.fl.modeler.util;

import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonNumber;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * data in order to perform a navigation<br> 
 *   Json object for navigation :<br>
 *   &nbsp;&nbsp;&nbsp;{<br> 
 *     &nbsp;&nbsp;&nbsp;"physicalids": ["40cf6d7a-d9c3-49f7-9411-bb4f2d3d6718"], (physicalid(s) of the subject of the navigation, may be null, in such case the navigation will find all occurrence for the other filter criteria)<br>
 *     &nbsp;&nbsp;&nbsp;"filterExpression" : "implemented_typename:(FlPower FLMechanicalInOut FLLogicAndOr)", (if not empty, only physicalids of this kind of type will be take into account)<br> 
 *     &nbsp;&nbsp;&nbsp;"implementedObjectsDomains": ["R", "F"], (the domain(s) in which the implemented object must be searched, may be null.)<br> 
 *     &nbsp;&nbsp;&nbsp;"implementingObjectsDomains": ["L"], (the domain(s) in which the implementing object must be searched, may be null. If both implemented and implementing are null, they are regarded to be equal to the domain of the physicalid as subject)<br>
 *     &nbsp;&nbsp;&nbsp;"options": "noImpact", (one or more options separated by a space.)<br>
 *     &nbsp;&nbsp;&nbsp;"params": [ <br>
 *     &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;{"physicalid":"8059100b-2c01-4512-82b9-b4aa8c0663fb",<br>
 *     &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"paramScope":"implemented",<br>
 *     &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;    "select":["instances"],<br>
 *     &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;    "depthLevel":0} //0 is all depth level<br>
 *     &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;,<br>
 *     &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;{"physicalid":null,<br>
 *     &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"paramScope":"implementing",<br>
 *     &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;    "select":["expositionInstances"],<br>
 *     &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;    "depthLevel":1}<br>
 *     &nbsp;&nbsp;&nbsp;],<br>
 *     &nbsp;&nbsp;&nbsp;"typeToAttributes":[],   (may be null, list of objects {type:"", attributes:["name", ...]}, attributes: ["*"] or ["*", "!name", ...])<br>
 *     &nbsp;&nbsp;&nbsp;"force": true             (boolean, may be null, default value is false (used as false if null, only used when request is "update")<br>
 *		&nbsp;&nbsp;&nbsp;"includeImplicitlyModifiedObjectIds": true, (boolean, may be null, default value is false   (only used when request is "update")<br>
 *		&nbsp;&nbsp;&nbsp;"updateImplicitlyModifiedObjects": true  (boolean, may be null, default value is true if updateImplicitlyModifiedData (request) is true (used as true if null, only used when request is "update")<br>
 *    &nbsp;&nbsp;&nbsp;}<br>
 *   <br>
 *   Further information:<br>
 *   &nbsp;&nbsp;&nbsp;– Only the domains which makes sense according to the object of the physicalid are taken into account.<br>
 *  &nbsp;&nbsp;&nbsp;-  params: The "selects" parameter (optional) must contain at least one of the keywords defined in SELECT_ constants of this class:<br>
 *	&nbsp;&nbsp;&nbsp;		- "instances": select the instances: instanceOfRequirement (L), instanceOfFunction (L), instancesOfLogical (P)<br>
 *	&nbsp;&nbsp;&nbsp;		- "repInstances" : select the repInstances: repInstancesOfFunction  (only applicable for implemented object)<br>
 *	&nbsp;&nbsp;&nbsp;		- "expositionInstances" : select the expositionInstances: expositionInstances  (only applicable for implemented object)<br>
 *	&nbsp;&nbsp;&nbsp;		- "dataInstances" : select the dataInstances: (FLPhysical only)<br>
 *	&nbsp;&nbsp;&nbsp;		- "ports" : select the ports: Port (P), ExternalPort  (F), ExternalPort  (L)<br>
 *	&nbsp;&nbsp;&nbsp;		- "flpConnections" : select the flpConnection: FLPConnect (P), FLFConnect (F), FLLConnect (L)<br>
 *	&nbsp;&nbsp;&nbsp;		- "implementConnections" : select the Implement Connections: FLLConnect (R, F, P)<br>
 *	&nbsp;&nbsp;&nbsp;		- "attr" : select the attributes (FCStream)<br>
 *	&nbsp;&nbsp;&nbsp;		- "flStreamContainer" : select all the attributes of the FLStreamContainer (name, kind, context, description, unit)<br>
 *	&nbsp;&nbsp;&nbsp;		- "specificationDocuments" : select the linked specification documents<br>
 *	&nbsp;&nbsp;&nbsp;		- "pictures" : select the linked pictures<br>
 *	&nbsp;&nbsp;&nbsp;		- "dataInstances" : only in ""L"" domain, will select the instances of the data<br>
 *	&nbsp;&nbsp;&nbsp;		- "ignoreConnectionsSRs" : populate implementConnections, flpConnections even if they should not match the filter (optional)<br>
 *  &nbsp;&nbsp;&nbsp;- depthLevel: can not be negative, 0 (default value) stands for "all levels", 1 stands for "1 hop from the subject", ....<br>
 *	&nbsp;&nbsp;&nbsp;- paramScope: is the main field of the params object. Relevant identifiant for this field can be:<br>
 *	&nbsp;&nbsp;&nbsp;		- "implemented" (case sensitive, same for those below): the filter parameter will act on the implement objects (if some)<br>
 *	&nbsp;&nbsp;&nbsp;		- "implementing": the filter parameter will act on the implementing objects (if some)<br>
 *	&nbsp;&nbsp;&nbsp;		- "all": the filter parameter will act on both implemented and implementing objects<br>
 *  &nbsp;&nbsp;&nbsp;- Example 1: implementing paramScope (relevant) || implementing select dataInstances (relevant)<br>
 *  &nbsp;&nbsp;&nbsp;- Example 2: implemented paramScope (ignored) || implementing select dataInstances (ignored) <br>
 *  &nbsp;&nbsp;&nbsp;- Example 3: all paramScope || implementing select instances, expositionInstances, Port (one occurrence) and other (allOccurrences)<br>
 *  &nbsp;&nbsp;&nbsp;- Example 4: when "R" in "selects", only implemented object will have properties "ports", "flpConnection", "instance" and "repInstances"<br><br>
 *	&nbsp;&nbsp;&nbsp; - Note: if depthLevel and params are null NO select is returned. <br>
 *	<br>
 *  &nbsp;&nbsp;&nbsp;- typeToAttributes: is an optional information, if not filled, all the attribute values will be returned (same as ["*"])<br>
 *  &nbsp;&nbsp;&nbsp;- ["*"] in typeToAttributes means attribute value for all attributes of the type (both own and inherited) are returned. Note: it can be followed by exclusions EXVALUE-(PREFIX!name) ["ExValue_*", "!foo", "!fozen"]<br>
 *  &nbsp;&nbsp;&nbsp;- ["a", "b"] means that the value of the attributes "a" and "b" only are returned<br>
 *  &nbsp;&nbsp;&nbsp;- ["ExValue_*", "!foo", "!fozen"] means any attributes with prefix ExValue_ except "foo" and "fozen"<br>
 *  &nbsp;&nbsp;&nbsp;- [""] or null means all the attributes are returned (even the not initialized one).<br>
 *  &nbsp;&nbsp;&nbsp;- options: is an optional information, it is a list of options separated by a space.<br>
 *  &nbsp;&nbsp;&nbsp;- (options for navigation /update) (mcc:include, mcc:implicit, mcc:maybeImplicit):<br>
 *  &nbsp;&nbsp;&nbsp;		- "" or null (default value) means no modification on implicitly modified objects (ignore)<br>
 *  &nbsp;&nbsp;&nbsp;		- "mcc:include": objects impacted by update, removal or suppression are added into the response (as subject of the impact is not part of the subject of the request, the update of those objects is ignored)<br>
 *  &nbsp;&nbsp;&nbsp;		- "mcc:implicit": objects impacted by update, removal or suppression are logically changed (such change data are saved, but the saved changeset is not included into the navigation response).<br>
 *  &nbsp;&nbsp;&nbsp;		- "mcc:maybeImplicit": if no conflict conditions are matching (mainly that no change implied by implicit modification is happening on an object that has been locked, modified or deleted by another user), the process is equivalent to "mcc:implicit", otherwise it is equivalent to "mcc:include"<br>
 *  &nbsp;&nbsp;&nbsp;- (options for navigation /query) (mcc:noImpact):<br>
 *  &nbsp;&nbsp;&nbsp;		- "" or null (default value) means the relationship of the candidates is taken into account (ignored)<br>
 *  &nbsp;&nbsp;&nbsp;		- "mcc:noImpact": the non-impacting or stronger implemented objects (if the subject is not an implementing object) will be excluded from the candidates. The relationships to the non-impacting or stronger implemented objects will also be excluded in the second hop<br>
 *	   &nbsp;&nbsp;&nbsp;	- UC. Suggest: when having no candidate and a noImpacting\weak reverse implements exists we can assume it's because of its weak implement
 *	    				->  the first filtering shall be done on root of pick direction and "mcc:include" shall be used in that case only for the first hop...
 * 
 *
 */
@SuppressWarnings("nls")
public class NavigationData extends AsyncData {
	
	public static final String SCOPE_IMPLEMENTED_OBJECTS = "implemented";
	public static final String SCOPE_IMPLEMENTING_OBJECTS = "implementing";
	public static final String SCOPE_ALL_OBJECTS = "all";
	
	public static final String DOMAIN_REQUIREMENT = "R";
	public static final String DOMAIN_FUNCTIONAL = "F";
	public static final String DOMAIN_LOGICAL = "L";
	public static final String DOMAIN_PRODUCT = "P";
	public static final List<String> DOMAINS_ALL = Arrays.asList(DOMAIN_REQUIREMENT, DOMAIN_FUNCTIONAL, DOMAIN_LOGICAL, DOMAIN_PRODUCT);
	
	public static final String SELECT_INSTANCES = "instances";
	public static final String SELECT_REP_INSTANCES = "repInstances";
	public static final String SELECT_EXPOSITION_INSTANCES = "expositionInstances";
	public static final String SELECT_DATA_INSTANCES = "dataInstances";
	public static final String SELECT_PORTS = "ports";
	public static final String SELECT_FLP_CONNECTIONS = "flpConnections";
	public static final String SELECT_ATTRIBUTES = "attr";
	public static final String SELECT_IMPLEMENT_CONNECTIONS = "implementConnections";
	public static final String SELECT_SPECIFICATION_DOCUMENTS = "specificationDocuments";
	public static final String SELECT_PICTURES = "pictures";
	public static final String SELECT_FLSTREAM = "flStreamContainer";
	public static final List<String> SELECT_ALL = Arrays.asList(
			SELECT_INSTANCES, SELECT_REP_INSTANCES, SELECT_EXPOSITION_INSTANCES, SELECT_DATA_INSTANCES, SELECT_PORTS, SELECT_FLP_CONNECTIONS, SELECT_ATTRIBUTES, SELECT_FLSTREAM);
	
	/**
	 * The parameter of a navigation
	 *
	 */
	public static class NavigationParameter {
		
		/** the scope of this param (implemented, implementing, all) */
		public String paramScope;
		/** the physicalid of the object (may be null, if null will act on all selected objects for the other criteria).<br>
		 *  when such parameter is used but not found in the data, the default definition is taken into consideration.
		 */
		public String physicalid;
		
		
		/** depth level to navigate: 0 means infinite, can not be negative */ 
		public short depthLevel = 0;
		
		/** the informations that must be gathered according to the select values<br>
		 *  see SELECT_...* - e.g.:"instances", "dataInstances", "repInstances", "ports", ...
		 */
		public List<String> select = new ArrayList<>();

		/** When "F" or "L" in the navigations, to be set to true to populate implemented and implementing connections even if they are ignored because of the selection parameters. */
		public boolean ignoreConnectionsSRs = false;
		
		
		public void toJson(final JsonObjectBuilder objectBuilder) {
			if (this.paramScope != null && !this.paramScope.isEmpty()) {objectBuilder.add("paramScope", this.paramScope);}
			if (this.physicalid != null && !this.physicalid.isEmpty()) {objectBuilder.add("physicalid", this.physicalid);}
			objectBuilder.add("depthLevel", this.depthLevel);
			if (this.select != null && !this.select.isEmpty()) {
				final JsonArrayBuilder jsonArrayBuilder = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
				for (final String sel : this.select) {jsonArrayBuilder.add(sel);}
			   objectBuilder.add("select", jsonArrayBuilder.build());
			}
			if (this.ignoreConnectionsSRs) {
				objectBuilder.add("ignoreConnectionsSRs", this.ignoreConnectionsSRs);
			}
		}
		
		public void fromJson(final JsonObject jsonObject) {
			final JsonString paramScopeJson = jsonObject.getJsonString("paramScope");
			if (paramScopeJson != null) {this.paramScope = paramScopeJson.getString();}
			final JsonValue physicalidJson = jsonObject.get("physicalid");
			if (physicalidJson instanceof final JsonString physicalidString) {this.physicalid = physicalidString.getString();}
			final JsonNumber depthLevelNumber = jsonObject.getJsonNumber("depthLevel");
			if (depthLevelNumber != null) {this.depthLevel = (short) depthLevelNumber.intValue();}
			
			final JsonArray selectArray = jsonObject.getJsonArray("select");
			if (selectArray != null && !selectArray.isEmpty()) {
				this.select = new ArrayList<>();
				for (final Iterator<JsonValue> iterator = selectArray.iterator(); iterator.hasNext();) {
					final JsonValue jsonValue = iterator.next();
					if (jsonValue instanceof final JsonString jsonString) {
						this.select.add(jsonString.getString());
					}
				}
			}
			try {
				this.ignoreConnectionsSRs = jsonObject.getBoolean("ignoreConnectionsSRs");
			}catch(@SuppressWarnings("unused") final Exception ignore) {
				this.ignoreConnectionsSRs = false;
			}
		}
	}
	
	/** the physicalids of the initial subject(s), may be empty */
	public List<String> physicalids = new ArrayList<>();
	
	/** the filter for candidate types, can be null (none) 
	 * Note: only candidates are filtered, not the graph. */
	public String filterExpression;
	
	/** the domain(s) in which the implemented objects must be searched, may be null.
	 * R stands for Requirements, F for Functional, L for Logical and P for Product (FLPhysical)<br>
	 * Only the ones making sense according to the physicalid parameter are taken into account.<br>
	 * Note: if implementedObjectsDomains and implementingObjectsDomains are both null, they are regarded to be equal to the domain of the physicalid as subject.<br>
	 * If one is not null, the other not set is regarded as null. */
	public List<String> implementedObjectsDomains;
	
	/** the domain(s) in which the implementing objects must be searched, may be null.<br>
	 * R stands for Requirements, F for Functional, L for Logical and P for Product (FLPhysical)<br>
	 * Only the ones making sense according to the physicalid parameter are taken into account<br>
	 * Note: if implementedObjectsDomains and implementingObjectsDomains are both null, they are regarded to be equal to the domain of the physicalid as subject.<br>
	 * If one is not null, the other not set is regarded as null. */
	public List<String> implementingObjectsDomains;
	
	/**
	 * The parameters of the navigation (may be null or empty, in such case role subject are the default)
	 */
	public List<NavigationParameter> params = new ArrayList<>();
	
	/**
	 * To indicate the attributes that must be returned according to their type. Other attributes will be ignored.<br>
	 * As any sub-type will have the same attributes as the type, it is needed only to declare the oldest super type in this property.
	 */
	public Map<String/*type*/, List<String>/*names*/> typeToAttributes = new LinkedHashMap<>();
	
	/** the possible options, separated by a space<br>
	 *  - for navigation /update (mcc:include, mcc:implicit, mcc:maybeImplicit):<br>
	 *			- "" or null (default value) means no modification on implicitly modified objects (ignore)<br>
	 *  		- mcc:include : those objects are added into the response<br>
	 *  		- mcc:implicit: those objects are modified logically<br>
	 *  		- mcc:maybeImplicit: those objects are modified logically when no conflict conditions are matched<br>
	 *  - for navigation /query (mcc:noImpact):<br>
	 *  	- "" or null (default value) means relationship of the candidates is ignored<br>
	 *			- mcc:noImpact: weak impacting implements connections are excluded
	 */
	public String options;
	
	/**
	 * Provide parameters according to the given physicalid and scope
	 * @param physicalid : the physicalid of which we are looking for the parameter (may be null, in such case only the parameters without physicalid are looked up)
	 * @param paramScope : the scope (implemented, implementing or all)
	 * @return the corresponding parameters, or a new default parameter selecting SELECT_ALL if not found
	 */
	public NavigationParameter getParameter(final String physicalid, final String paramScope) {
		if (physicalid != null) {
			final Optional<NavigationParameter> paramOptional = this.params
																	.stream()
																	.filter(param -> ((param.paramScope.equals(paramScope)) && (physicalid.equals(param.physicalid))))
																	.findFirst();
			if (paramOptional.isPresent()) {return paramOptional.get();}
		}
		final Optional<NavigationParameter> defaultParamOptional = this.params
									.stream()
									.filter(param -> (param.paramScope.equals(paramScope) && param.physicalid == null))
									.findFirst();
		if (defaultParamOptional.isPresent()) {return defaultParamOptional.get();}

		final NavigationParameter navigationParameter = new NavigationParameter();
		navigationParameter.paramScope = paramScope;
		navigationParameter.select.addAll(NavigationData.SELECT_ALL); 
		return navigationParameter;
	}

	@Override
	public void toJson(final JsonObjectBuilder objectBuilder) {
		if (this.physicalids != null && !this.physicalids.isEmpty()) {objectBuilder.add("physicalids", FLJsonUtil.createArrayOfStrings(this.physicalids).build());}
		if (this.filterExpression != null && !this.filterExpression.isEmpty()) {objectBuilder.add("filterExpression", this.filterExpression);}
		if (this.options != null && !this.options.isEmpty()) {objectBuilder.add("options", this.options);}
		
		
		if (this.implementedObjectsDomains != null && !this.implementedObjectsDomains.isEmpty()) {
			objectBuilder.add("implementedObjectsDomains", FLJsonUtil.createArrayOfStrings(this.implementedObjectsDomains).build());
		}
		if (this.implementingObjectsDomains != null && !this.implementingObjectsDomains.isEmpty()) {
			objectBuilder.add("implementingObjectsDomains", FLJsonUtil.createArrayOfStrings(this.implementingObjectsDomains).build());
		}
		if (this.params != null && !this.params.isEmpty()) {
			final JsonArrayBuilder jsonArrayBuilder = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
			for (final NavigationParameter param : this.params) {
				final JsonObjectBuilder paramBuilder = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
				param.toJson(paramBuilder);
				jsonArrayBuilder.add(paramBuilder.build());
			}
			objectBuilder.add("params", jsonArrayBuilder.build());
		}
		if (this.typeToAttributes != null && !this.typeToAttributes.isEmpty()) {
			final JsonArrayBuilder typeArrayBuilder = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
			for (final Map.Entry<String, List<String>> entry : this.typeToAttributes.entrySet()) {
				final String type = entry.getKey();
				final List<String> attributes = entry.getValue();
				if (type != null && !type.isEmpty() && attributes != null && !attributes.isEmpty()) {
					final JsonObjectBuilder jsonObject = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
					jsonObject.add("type", type);
					jsonObject.add("attributes", FLJsonUtil.createArrayOfStrings(attributes).build());
					typeArrayBuilder.add(jsonObject.build());
				}
			}
			objectBuilder.add("typeToAttributes", typeArrayBuilder.build());
		}
		super.toJson(objectBuilder);
	}

	@Override
	public void fromJson(final JsonObject jsonObject) {
		this.physicalids = FLJsonUtil.getJsonArrayOfStringsAsList(jsonObject, "physicalids");
		this.implementedObjectsDomains = FLJsonUtil.getJsonArrayOfStringsAsList(jsonObject, "implementedObjectsDomains");
		this.implementingObjectsDomains = FLJsonUtil.getJsonArrayOfStringsAsList(jsonObject, "implementingObjectsDomains");
		
		final JsonArray paramsArray = jsonObject.getJsonArray("params");
		if (paramsArray != null && !paramsArray.isEmpty()) {
			this.params = new ArrayList<>();
			for (final Iterator<JsonValue> iterator = paramsArray.iterator(); iterator.hasNext();) {
				final JsonValue jsonValue = iterator.next();
				if (jsonValue instanceof final JsonObject paramJson) {
					final NavigationParameter parameter = new NavigationParameter();
					parameter.fromJson(paramJson);
					this.params.add(parameter);
				}
			}
		}
		
		final JsonArray typeArray = jsonObject.getJsonArray("typeToAttributes");
		if (typeArray != null && !typeArray.isEmpty()) {
			this.typeToAttributes = new LinkedHashMap<>();
			for (final Iterator<JsonValue> iterator = typeArray.iterator(); iterator.hasNext();) {
				final JsonValue typeValue = iterator.next();
				if (typeValue instanceof final JsonObject typeObject) {
					final JsonValue typeProperty = typeObject.get("type");
					if (typeProperty instanceof final JsonString typeJsonString) {
						final List<String> attributes = FLJsonUtil.getJsonArrayOfStringsAsList(typeObject, "attributes");
						if (attributes != null && !attributes.isEmpty()) {this.typeToAttributes.put(typeJsonString.getString(), attributes);}
					}
				}
			}
		}

		final JsonString filterExpressionString = jsonObject.getJsonString("filterExpression");
		if (filterExpressionString != null) {
			this.filterExpression = filterExpressionString.getString();
		}
		final JsonValue optionString = jsonObject.get("options");
		if (optionString instanceof final JsonString optionJsonString) {
			this.options = optionJsonString.getString();
		}
		
		super.fromJson(jsonObject);
	}
	
	/**
	 * Extract the typeToAttributes of a JsonArray
	 * @param typeArray : the json Array
	 * @return the typeToAttributes as a Map
	 */
	public static Map<String/*type*/, List<String>/*names*/> getTypeToAttributes(final JsonArray typeArray) {
		final Map<String/*type*/, List<String>/*names*/> typeToAttributes = new LinkedHashMap<>();
		
		for (final Iterator<JsonValue> iterator = typeArray.iterator(); iterator.hasNext();) {
			final JsonValue typeValue = iterator.next();
			if (typeValue instanceof final JsonObject typeObject) {
				final JsonValue typeProperty = typeObject.get("type");
				if (typeProperty instanceof final JsonString typeJsonString) {
					final List<String> attributes = FLJsonUtil.getJsonArrayOfStringsAsList(typeObject, "attributes");
					if (attributes != null && !attributes.isEmpty()) {typeToAttributes.put(typeJsonString.getString(), attributes);}
				}
			}
		}
		return typeToAttributes;
	}
	
	
}
