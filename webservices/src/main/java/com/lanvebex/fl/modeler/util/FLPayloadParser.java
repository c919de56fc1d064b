/*
 * Parses JSON request bodies into DataContainer change sets, navigation requests, and
 * file-transfer values. Each change-set method first sets the field util to a fresh DataUtil
 * around a new DataContainer, and every helper then builds objects through that util. Objects
 * named by a physicalid are made by createExistingObject with a change state (NEW, CHANGED,
 * NOCHANGED or DELETED) and cached in physicalidToObject, so repeated ids within a payload resolve
 * to one object. That cache lives as long as the parser instance, across all its calls. Malformed
 * JSON always raises BAD_REQUEST; wrong shapes either throw BAD_REQUEST or make the method return
 * null, depending on the method.
 */
package com.lanvebex.fl.modeler.util;

import com.lanvebex.fl.modeler.FLModelerException;
import com.lanvebex.fl.modeler.data.er.AbstractObject;
import com.lanvebex.fl.modeler.data.er.AbstractObject.ChangeState;
import com.lanvebex.fl.modeler.data.er.Attribute;
import com.lanvebex.fl.modeler.data.er.IdentifiableObject;
import com.lanvebex.fl.modeler.data.plm.AbstractInstance;
import com.lanvebex.fl.modeler.data.plm.Connection;
import com.lanvebex.fl.modeler.data.plm.DataInstance;
import com.lanvebex.fl.modeler.data.plm.ExpositionInstance;
import com.lanvebex.fl.modeler.data.plm.Instance;
import com.lanvebex.fl.modeler.data.plm.Reference;
import com.lanvebex.fl.modeler.util.NavigationData.NavigationParameter;

import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonString;
import jakarta.json.JsonStructure;
import jakarta.json.JsonValue;
import jakarta.json.stream.JsonParsingException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static jakarta.ws.rs.core.Response.Status.BAD_REQUEST;
import static jakarta.ws.rs.core.Response.Status.PRECONDITION_FAILED;

public class FLPayloadParser {

    /**
     * DataUtil for the parse in progress. The helpers read it, so they only work after a public
     * parse method has assigned it.
     */
    private DataUtil util;
    /**
     * Maps physicalid to the object built for it. Objects created with a null physicalid are never
     * stored here.
     */
    private Map<String, AbstractObject> physicalidToObject = new HashMap<>();

    /**
     * Expects {"references": [...]}. Each element becomes a NEW Reference holding its type and
     * string attributes. Elements that are not objects make createNewReference return null and are
     * skipped silently. A body with no "references" array is rejected with BAD_REQUEST.
     */
    public DataContainer parseNewReferences(String json) throws FLModelerException {
        JsonStructure data = parseJson(json);
        if (data instanceof JsonObject) {
            JsonValue value = ((JsonObject) data).get("references");
            if (value instanceof JsonArray) {
                util = new DataUtil(new DataContainer());
                for (JsonValue newReference : (JsonArray) value) {
                    createNewReference(newReference);
                }
                return util.getDataContainer();
            }
        }
        throw new FLModelerException("Cannot parse payload", BAD_REQUEST);
    }

    /**
     * Expects {"instances": [...]}. The source reference is marked CHANGED because it gains
     * instances. A single malformed element makes the whole call return null, and everything built
     * so far is discarded. The result's options are set to "addInstanceTitle".
     */
    public DataContainer parseNewInstances(String json, String sourcePhysicalid) throws FLModelerException {
        JsonStructure data = parseJson(json);
        if (data instanceof JsonObject) {
            JsonValue value = ((JsonObject) data).get("instances");
            if (value instanceof JsonArray) {
                util = new DataUtil(new DataContainer());
                JsonArray instanceData = (JsonArray) value;
                Reference source = createExistingObject(sourcePhysicalid, DataUtil::createReference, ChangeState.CHANGED,
                        Reference.class);
                for (JsonValue dataInstance : instanceData) {
                    if (dataInstance instanceof JsonObject) {
                        Reference targetReference;
                        JsonValue targetPhysicalid = ((JsonObject) dataInstance).get("referencePhysicalid");
                        // A "referencePhysicalid" string takes priority and points to an existing
                        // reference left NOCHANGED. Otherwise a "reference" object is created as a
                        // NEW reference. If neither is present, the call returns null.
                        if (targetPhysicalid instanceof JsonString) {
                            targetReference = createExistingObject(((JsonString) targetPhysicalid).getString(),
                                    DataUtil::createReference, ChangeState.NOCHANGED, Reference.class);
                        } else {
                            JsonValue reference = ((JsonObject) dataInstance).get("reference");
                            if (reference instanceof JsonObject) {
                                targetReference = createNewReference(reference);
                            } else {
                                return null;
                            }
                        }
                        // The new instance links source to target through their uuids, not their
                        // physicalids, because a new target has no physicalid yet.
                        Instance instance = util.createInstance();
                        instance.changeState = ChangeState.NEW;
                        instance.fromUuid = source.uuid;
                        instance.toUuid = targetReference.uuid;
                        instance.type = FLJsonUtil.getString((JsonObject) dataInstance, "type");

                        // When the element has no "attributes" key, createAttributes reads the
                        // element itself. Its string members, such as "type" and
                        // "referencePhysicalid", then also become attributes.
                        createAttributes((JsonObject) dataInstance, instance);
                        source.instances.add(instance);
                    } else {
                        return null;
                    }
                }
                DataContainer result = util.getDataContainer();
                result.options = "addInstanceTitle";
                return result;
            }
        }
        throw new FLModelerException("Cannot parse payload", BAD_REQUEST);
    }

    /**
     * Expects {"connections": [...]}, where each connection has "extremity1" and "extremity2"
     * arrays of path elements. Each array resolves to a list of instance uuids starting at the
     * parent reference, which is marked CHANGED. A connection missing either array is rejected
     * with BAD_REQUEST, while a non-object element makes the call return null.
     */
    public DataContainer parseNewConnections(String json, String parentPhysicalid) throws FLModelerException {
        JsonStructure data = parseJson(json);
        if (data instanceof JsonObject) {
            JsonValue value = ((JsonObject) data).get("connections");
            if (value instanceof JsonArray) {
                util = new DataUtil(new DataContainer());
                JsonArray connectionData = (JsonArray) value;
                Reference parent = createExistingObject(parentPhysicalid, DataUtil::createReference, ChangeState.CHANGED,
                        Reference.class);
                if (null == parent) {
                    return null;
                }
                for (JsonValue newConnection : connectionData) {
                    if (newConnection instanceof JsonObject) {
                        JsonValue extremity1 = ((JsonObject) newConnection).get("extremity1");
                        JsonValue extremity2 = ((JsonObject) newConnection).get("extremity2");
                        if (!(extremity1 instanceof JsonArray) || !(extremity2 instanceof JsonArray)) {
                            throw new FLModelerException("Cannot parse payload", BAD_REQUEST);
                        }
                        JsonArray extremityList1 = (JsonArray) extremity1;
                        JsonArray extremityList2 = (JsonArray) extremity2;
                        List<String> sourceUuids = new ArrayList<>();
                        List<String> targetUuids = new ArrayList<>();
                        // Both extremities start from the same parent and share the cache. An
                        // instance named in both paths is therefore one object, and is attached to
                        // its parent only once.
                        createExtremity(extremityList1, parent, sourceUuids);
                        createExtremity(extremityList2, parent, targetUuids);
                        Connection connection = util.createConnection();
                        connection.changeState = ChangeState.NEW;
                        connection.parentUuid = parent.uuid;
                        // Each path is stored as a semantic relation holding the ordered uuids
                        // from the parent down to the extremity.
                        connection.sourcePath = util.createSemanticRelation();
                        connection.sourcePath.uuids = sourceUuids;
                        connection.targetPath = util.createSemanticRelation();
                        connection.targetPath.uuids = targetUuids;
                        connection.type = FLJsonUtil.getString((JsonObject) newConnection, "type");

                        createAttributes((JsonObject) newConnection, connection);
                        parent.connections.add(connection);
                    } else {
                        return null;
                    }
                }
                DataContainer result = util.getDataContainer();
                // We ask to check extremities compatibility in this case
                result.options = "checkCompatibility";
                return result;
            }
        }
        throw new FLModelerException("Cannot parse payload", BAD_REQUEST);
    }

    /**
     * Walks one path from parent downward. An element names its instance under exactly one of
     * three keys, checked in this order: LogicalInstance, SystemTypeExpositionInstance,
     * SystemTypeInstance. An element with none of these keys is skipped and adds no uuid. For
     * example, [{"LogicalInstance":"A"},{"SystemTypeInstance":"B"}] adds A to parent.instances
     * with a placeholder target R1, then adds B to R1.dataInstances with target R2, and appends
     * [A.uuid, B.uuid].
     */
    private void createExtremity(JsonArray extremity, Reference parent, List<String> extremityUuids) throws FLModelerException {
        Reference currentParent = parent;
        for (int i = 0; i < extremity.size(); i++) {
            JsonValue value = extremity.get(i);
            if (!(value instanceof JsonObject)) {
                throw new FLModelerException("JsonObject is expected for an extremity element");
            }
            AbstractInstance instance = null;
            if (((JsonObject) value).containsKey("LogicalInstance")) {
                String physicalid = FLJsonUtil.getString((JsonObject) value, "LogicalInstance");
                if (physicalid == null) {
                    throw new FLModelerException("Cannot get physicalid of an extremity element");
                }
                instance = createExistingObject(physicalid, DataUtil::createInstance, ChangeState.NOCHANGED, Instance.class);
                // A cached instance already has toUuid set from an earlier path, so it is not
                // attached to a parent a second time.
                if (instance.toUuid == null) {
                    currentParent.instances.add((Instance) instance);
                }
            } else if (((JsonObject) value).containsKey("SystemTypeExpositionInstance")) {
                String physicalid = FLJsonUtil.getString((JsonObject) value, "SystemTypeExpositionInstance");
                if (physicalid == null) {
                    throw new FLModelerException("Cannot get physicalid of an extremity element");
                }
                instance = createExistingObject(physicalid, DataUtil::createExpositionInstance, ChangeState.NOCHANGED,
                        ExpositionInstance.class);
                if (instance.toUuid == null) {
                    currentParent.expositionInstances.add((ExpositionInstance) instance);
                }
            } else if (((JsonObject) value).containsKey("SystemTypeInstance")) {
                String physicalid = FLJsonUtil.getString((JsonObject) value, "SystemTypeInstance");
                if (physicalid == null) {
                    throw new FLModelerException("Cannot get physicalid of an extremity element");
                }
                instance = createExistingObject(physicalid, DataUtil::createDataInstance, ChangeState.NOCHANGED,
                        DataInstance.class);
                if (instance.toUuid == null) {
                    currentParent.dataInstances.add((DataInstance) instance);
                }
            }
            // The next path element belongs to the reference this instance points to
            if (instance != null) {
                if (instance.toUuid == null) {
                    // The placeholder target has no physicalid, so it is not cached, and each
                    // newly linked instance gets its own target reference.
                    Reference target = createExistingObject(null, DataUtil::createReference, ChangeState.NOCHANGED, Reference.class);
                    instance.fromUuid = currentParent.uuid;
                    instance.toUuid = target.uuid;
                }
                // The next element's parent is looked up by uuid in the current util's map, which
                // holds the reference created or linked above.
                currentParent = (Reference) util.getUuidToObjectMap()
                        .get(instance.toUuid);
                extremityUuids.add(instance.uuid);
            }
        }
    }

    /**
     * @param physicalid  physical id of the object, or null for an object that has none (such objects are not cached)
     * @param factory     function factory to create the object in the DataUtil instance
     * @param changeState change state set on a newly created object
     * @param klass       Class of the object to be retrieved
     */
    private <T extends IdentifiableObject> T createExistingObject(String physicalid,
                                                                  Function<DataUtil, T> factory,
                                                                  ChangeState changeState,
                                                                  Class<T> klass) {
        if (null != physicalid) {
            AbstractObject cached = physicalidToObject.get(physicalid);
            // On a cache hit the existing object is returned unchanged, so the requested
            // changeState is not applied. For example, a reference first cached as NOCHANGED stays
            // NOCHANGED. A cached object of a different class is not reused; a new one replaces it
            // in the cache.
            if (cached != null && klass.isInstance(cached)) {
                return (T) cached;
            }
        }
        // New objects always come from the current util, so they belong to the DataContainer being
        // built.
        T object = factory.apply(util);
        object.physicalid = physicalid;
        object.changeState = changeState;
        if (null != physicalid) {
            physicalidToObject.put(physicalid, object);
        }
        return object;
    }

    /**
     * Returns null for a non-object value. A reference object without a "type" string is rejected,
     * because a new reference needs a type.
     */
    private Reference createNewReference(JsonValue reference) throws FLModelerException {
        if (reference instanceof JsonObject) {
            Reference newReference = util.createReference();
            newReference.changeState = ChangeState.NEW;
            newReference.type = FLJsonUtil.getString((JsonObject) reference, "type");
            if (newReference.type == null) {
                throw new FLModelerException("Reference type cannot be null");
            }
            createAttributes((JsonObject) reference, newReference);
            return newReference;
        }
        return null;
    }

    /**
     * Reads the "attributes" object when that key exists, otherwise the data object itself. Only
     * string values become NEW attributes; numbers, booleans, nulls and nested values are ignored.
     * If "attributes" exists but is not an object, nothing is added.
     */
    private void createAttributes(JsonObject data, IdentifiableObject object) {
        JsonValue attributes = data.get("attributes");
        if (attributes == null) {
            attributes = data;
        }
        if (attributes instanceof JsonObject) {
            for (Map.Entry<String, JsonValue> entry : ((JsonObject) attributes).entrySet()) {
                if (entry.getValue() instanceof JsonString) {
                    Attribute attribute = util.createAttribute();
                    attribute.state = ChangeState.NEW;
                    attribute.name = entry.getKey();
                    attribute.value = ((JsonString) entry.getValue()).getString();
                    object.attributes.add(attribute);
                }
            }
        }
    }

    /**
     * Expects a JSON array of instance physicalid strings. Each string becomes a DELETED instance
     * under the source reference, which stays NOCHANGED. Non-string entries are skipped.
     */
    public DataContainer parseDeletedInstances(String json, String sourcePhysicalid) throws FLModelerException {
        util = new DataUtil(new DataContainer());
        JsonStructure data = parseJson(json);
        if (data instanceof JsonArray) {
            Reference source = createExistingObject(sourcePhysicalid, DataUtil::createReference, ChangeState.NOCHANGED,
                    Reference.class);
            for (JsonValue deletedInstance : (JsonArray) data) {
                if (deletedInstance instanceof JsonString) {
                    Instance instance = createExistingObject(((JsonString) deletedInstance).getString(), DataUtil::createInstance,
                            ChangeState.DELETED, Instance.class);
                    source.instances.add(instance);
                    // fromUuid ties each deleted instance to its source within this container.
                    instance.fromUuid = source.uuid;
                }
            }
            return util.getDataContainer();
        }
        throw new FLModelerException("Cannot parse payload", BAD_REQUEST);
    }

    /**
     * Expects a JSON array of connection physicalid strings. Each string becomes a DELETED
     * connection under the source reference, and non-string entries are skipped.
     */
    public DataContainer parseDeletedConnections(String json, String sourcePhysicalid) throws FLModelerException {
        util = new DataUtil(new DataContainer());
        JsonStructure data = parseJson(json);
        if (data instanceof JsonArray) {
            Reference source = createExistingObject(sourcePhysicalid, DataUtil::createReference, ChangeState.NOCHANGED,
                    Reference.class);
            for (JsonValue deletedConnection : (JsonArray) data) {
                if (deletedConnection instanceof JsonString) {
                    Connection connection = createExistingObject(((JsonString) deletedConnection).getString(),
                            DataUtil::createConnection, ChangeState.DELETED, Connection.class);
                    source.connections.add(connection);
                    connection.parentUuid = source.uuid;
                }
            }
            return util.getDataContainer();
        }
        throw new FLModelerException("Cannot parse payload", BAD_REQUEST);
    }

    /**
     * Expects {"objects": [{"physicalid": ..., ...}]}. If "objects" is missing or not an array, an
     * empty container is returned instead of an error. An element that is not an object, or that
     * lacks a physicalid, makes the whole call return null.
     */
    public DataContainer parseUpdateObjectsAttributes(String json) throws FLModelerException {
        util = new DataUtil(new DataContainer());
        JsonStructure data = parseJson(json);
        if (data instanceof JsonObject) {
            JsonValue value = ((JsonObject) data).get("objects");
            if (value instanceof JsonArray) {
                for (JsonValue updatedObjectData : (JsonArray) value) {
                    if (updatedObjectData instanceof JsonObject) {
                        String physicalid = FLJsonUtil.getString((JsonObject) updatedObjectData, "physicalid");
                        if (physicalid == null) {
                            return null;
                        }
                        // Each object is a generic IdentifiableObject marked CHANGED. Without an
                        // "attributes" key, the "physicalid" member itself also becomes an
                        // attribute.
                        IdentifiableObject updatedObject = createExistingObject(physicalid, DataUtil::createIdentifiableObject,
                                ChangeState.CHANGED, IdentifiableObject.class);
                        createAttributes((JsonObject) updatedObjectData, updatedObject);
                    } else {
                        return null;
                    }
                }
            }
            return util.getDataContainer();
        }
        throw new FLModelerException("Cannot parse payload", BAD_REQUEST);
    }

    /**
     * Applies the body's string attributes to the single object named by the physicalid argument.
     * It returns null if the body is not a JSON object or the id is null.
     */
    public DataContainer parseUpdateObjectAttributes(String physicalid, String json) throws FLModelerException {
        util = new DataUtil(new DataContainer());
        JsonStructure data = parseJson(json);
        if (!(data instanceof JsonObject)) {
            return null;
        }
        if (physicalid == null) {
            return null;
        }
        IdentifiableObject updatedObject = createExistingObject(physicalid, DataUtil::createIdentifiableObject,
                ChangeState.CHANGED, IdentifiableObject.class);
        createAttributes((JsonObject) data, updatedObject);
        return util.getDataContainer();
    }

    public NavigationData parseGetStructure(String json) throws FLModelerException {
        return parseGetStructure(null, json);
    }

    /**
     * A non-empty physicalid from the query replaces the body's "physicalids" list. With no ids at
     * all the method returns null. Every request gets exactly one NavigationParameter with scope
     * "all".
     */
    public NavigationData parseGetStructure(String physicalidInputFromQuery, String json) throws FLModelerException {
        JsonStructure data = parseJson(json);
        if (!(data instanceof JsonObject)) {
            return null;
        }
        NavigationData navigation = new NavigationData();
        JsonObject json_obj = (JsonObject) data;
        // Parse list of ids from request
        List<String> physicalids = new ArrayList<>();
        if (physicalidInputFromQuery == null || "".equals(physicalidInputFromQuery) ) {
            physicalids = FLJsonUtil.getJsonArrayOfStringsAsList(json_obj, "physicalids");
        } else {
            physicalids.add(physicalidInputFromQuery);
        }
        if (physicalids == null || physicalids.isEmpty()) {
            return null;
        }

        // For example, 11 ids fail here with PRECONDITION_FAILED, while 10 ids pass.
        if (physicalids.size() > 10) {
            throw new FLModelerException("We limit the input ids not to exceed 10 objects, as this causes performance issues",
                    PRECONDITION_FAILED);
        }
        navigation.physicalids.addAll(physicalids);

        // Parse filter expression
        navigation.filterExpression = FLJsonUtil.getString(json_obj, "filterExpression");

        // Parse depth level
        NavigationParameter navigationParameter = new NavigationParameter();
        String level = FLJsonUtil.getString(json_obj, "depthLevel");
        if (level != null) {
            try {
                // "5" gives 5. Text that is not a number, or one outside the short range such as
                // "40000", throws NumberFormatException, and depthLevel is left as it was.
                navigationParameter.depthLevel = Short.parseShort(level);
            } catch (NumberFormatException e) {
                // Nothing to do here
            }
        } else {
            // A missing depthLevel means 0.
            navigationParameter.depthLevel = 0;
        }
        // Parse select        
        navigationParameter.paramScope = "all";
        navigationParameter.select.add("instances");
        navigationParameter.select.add("attr");
        // The parameter is added to the list before its select list is extended. These are the
        // same object, so the selections added below still take effect.
        navigation.params.add(navigationParameter);
        List<String> paramsSelect = FLJsonUtil.getJsonArrayOfStringsAsList(json_obj, "select");
        if (paramsSelect != null && !paramsSelect.isEmpty()) {
            // Maps request type names to selection keys; unrecognized names are ignored.
            for (String select : paramsSelect) {
                if ("LogRepInstance".equals(select)) {
                    navigationParameter.select.add("repInstances");
                } else if ("SysTypeExpoInstance".equals(select)) {
                    navigationParameter.select.add("expositionInstances");
                } else if ("SysTypeInstance".equals(select)) {
                    navigationParameter.select.add("dataInstances");
                } else if ("LogPort".equals(select)) {
                    navigationParameter.select.add("ports");
                } else if ("LogConnection".equals(select)) {
                    navigationParameter.select.add("flpConnections");
                }
            }
        }

        // Parse list of attributes, if any
        JsonValue selectAttributes = json_obj.get("selectAttributes");
        if (selectAttributes instanceof JsonArray && !((JsonArray) selectAttributes).isEmpty()) {
            // The attribute map is only built for a non-empty array; otherwise typeToAttributes is
            // left as it was.
            navigation.typeToAttributes = NavigationData.getTypeToAttributes((JsonArray) selectAttributes);
        }
        navigation.options = "loadPictureAsAttribute";
        return navigation;
    }

    /**
     * Returns the "extensionName" string, or null if the body is not an object or that member is
     * not a string. Malformed JSON still throws.
     */
    public static String parseExtension(String json) throws FLModelerException {
        JsonStructure data = parseJson(json);
        if (data instanceof JsonObject) {
            JsonValue value = ((JsonObject) data).get("extensionName");
            if (value instanceof JsonString) {
                return ((JsonString) value).getString();
            }
        }
        return null;
    }

    /**
     * "fileName", "correlationId" and "MD5" must all be present, or BAD_REQUEST is thrown. The
     * correlationId is stored as the receipt, and the second constructor argument is always null.
     */
    public static FcsItem parseFcsItem(String id, String json) throws FLModelerException {
        JsonStructure data = parseJson(json);
        if (data instanceof JsonObject) {
            String fileName = FLJsonUtil.getString((JsonObject) data, "fileName");
            String receipt = FLJsonUtil.getString((JsonObject) data, "correlationId");
            String md5Hash = FLJsonUtil.getString((JsonObject) data, "MD5");
            if (fileName != null && receipt != null && md5Hash != null) {
                return new FcsItem(id, null, fileName, receipt, md5Hash);
            }
        }
        throw new FLModelerException("Cannot parse payload", BAD_REQUEST);
    }

    public static String parseFcsReceipt(String json) throws FLModelerException {
        JsonStructure data = parseJson(json);
        if (data instanceof JsonObject) {
            // JsonObject.getString throws NullPointerException if "fcsReceipt" is missing, and
            // ClassCastException if it is not a string.
            return ((JsonObject) data).getString("fcsReceipt");
        }
        throw new FLModelerException("Cannot parse payload", BAD_REQUEST);
    }

    /**
     * Only JsonParsingException is turned into a BAD_REQUEST FLModelerException carrying the
     * parser's message. The result is either a JsonObject or a JsonArray, so callers check which
     * one they got.
     */
    public static JsonStructure parseJson(String json) throws FLModelerException {
        try {
            return FLJsonUtil.READER_FACTORY.createReader(new StringReader(json))
                    .read();
        } catch (JsonParsingException e) {
            throw new FLModelerException("Json parsing exception: " + e.getMessage(), BAD_REQUEST);
        }

    }

}
