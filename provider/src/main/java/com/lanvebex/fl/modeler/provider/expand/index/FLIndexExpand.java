package com.lanvebex.fl.modeler.provider.expand.index;

import com.lanvebex.cv.query.expandV2.CVExpandV2;
import com.lanvebex.cv.query.navigation.CVNavigate;
import com.lanvebex.fl.modeler.provider.expand.FLExpandUtils;
import com.lanvebex.fl.modeler.provider.expand.IStructureObject;
import com.lanvebex.fl.modeler.services.FLProfilingServices;
import com.lanvebex.lifecycle.extensibility.ExpandNodeType;
import com.lanvebex.lifecycle.extensibility.ExpandOptions;
import com.lanvebex.lifecycle.extensibility.IAttributeSelect;
import com.lanvebex.lifecycle.extensibility.IExpandNode;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.json.JsonReaderFactory;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * This class is responsible of controlling the treatment for expanding in Index
 */
public class FLIndexExpand {

    // The logger
    private static final XLogger _logger = XLoggerFactory.getXLogger(FLIndexExpand.class);

    /**
     * Entry point in FL provider for expanding objects in Index
     * 
     * @param strPid
     * @return the list of expand objects
     * @throws Exception
     */
    public List<IStructureObject> expand(Context ctx, String strPid, IAttributeSelect iAttributeSelect,
            ExpandOptions iExpandOptions) throws Exception {
        _logger.debug(">>> FLIndexExpand::expand");
        _logger.debug("parameters : " + strPid);

        List<IStructureObject> listOfOutputObjects = expandInternal(ctx, strPid, iAttributeSelect, iExpandOptions);
        List<IStructureObject> listOfFilteredObject = listOfOutputObjects.stream().filter(
                structureObject -> structureObject.getType() == ExpandNodeType.Object).collect(Collectors.toList());

        _logger.debug("<<< FLIndexExpand::expand");
        return listOfFilteredObject;
    }

    /**
     * Expand of objects in PLM or Index
     * 
     * @param ctx
     *            the context
     * @param strPid
     *            the root object identifier we want to expand
     * @return the list of output objects
     * @throws Exception
     */
    private List<IStructureObject> expandInternal(Context ctx, String strPid, IAttributeSelect iAttributeSelect,
            ExpandOptions iExpandOptions) throws Exception {
        _logger.debug(">>> FLIndexExpand::expandInternal");

        // List of the output objects
        List<IStructureObject> listOfOutputObjects = new ArrayList<>();

        // We create a list of specific layout ID to navigate. This allows us
        // not to add dummy connection
        List<String> listOfSpecificLayoutId = new ArrayList<>();

        // We create a list for the layouts we have to expand
        List<String> listOfLayoutIdToExpand = new ArrayList<>();

        // Map all the expand objects of the output list to be able to access them easily
        Map<String, IStructureObject> mapOfExpandObject = new HashMap<>();

        // Map of all JSon object to be able to access them easily
        Map<String, JsonObject> mapOfJSonObjects = new HashMap<>();

        // Begin profiling expand function
        FLProfilingServices.stepProfile("expandV2-FL", "providerProfiler", ctx);

        // Call expandv2
        JsonObject expandv2Result = expandV2(ctx, Collections.singletonList(strPid), iAttributeSelect, iExpandOptions);
        JsonArray jsonArrayOfResults = expandv2Result.containsKey("results") ? expandv2Result.getJsonArray("results")
                : null;

        // Check the result
        if (jsonArrayOfResults != null && !jsonArrayOfResults.isEmpty()) {

            List<JsonValue> listOfJsonPaths = jsonArrayOfResults.stream().filter(
                    object -> object instanceof JsonObject && ((JsonObject) object).containsKey("Path")).collect(
                            Collectors.toList());

            // Create the map for JSON objects by physical ID
            jsonArrayOfResults.stream().filter(object -> object instanceof JsonObject && ((JsonObject) object)
                    .containsKey("resourceid")).forEach(
                            object -> mapOfJSonObjects.put(((JsonObject) object).getString("resourceid"),
                                    (JsonObject) object));

            // Get the root object
            JsonObject rootJSon = mapOfJSonObjects.get(strPid);
            IStructureObject expandRootObject = new FLIndexExpandObject(rootJSon, true,
                    iExpandOptions.operationType);
            listOfOutputObjects.add(expandRootObject);
            mapOfExpandObject.put(expandRootObject.getPid(), expandRootObject);

            // Call createTreeFromPaths
            FLProfilingServices.stepProfile("createTreeFromPaths", "providerProfiler", ctx);
            listOfSpecificLayoutId.addAll(createTreeFromPaths(listOfJsonPaths, mapOfExpandObject, mapOfJSonObjects,
                    iExpandOptions, listOfOutputObjects));
        }

        // Treatment to connect the layout/sheet with the dummy connection
        // We have to navigate the connection wit the following parameters to get the layout or sheet
        // associated to the connection
        if (!listOfSpecificLayoutId.isEmpty()) {

            // Call navigate
            FLProfilingServices.stepProfile("navigate-DIF", "providerProfiler", ctx);
            JsonObject navigateResults = navigate(ctx, listOfSpecificLayoutId, iAttributeSelect);
            JsonArray navigateArray = navigateResults.containsKey("result") ? navigateResults.getJsonArray("result")
                    : null;

            if (navigateArray != null) {
                // Browse the results and fill the output list of layout/sheet
                for (JsonValue element : navigateArray) {
                    if (element instanceof JsonObject) {
                        // Get the parent object form the map
                        String strParentPid = ((JsonObject) element).getJsonObject("input_object").getString(
                                "physicalid");
                        IStructureObject parentObject = mapOfExpandObject.get(strParentPid);

                        // If a parent object is found
                        if (parentObject != null) {
                            JsonObject outputs = ((JsonObject) element).getJsonObject("outputs");

                            if (outputs.containsKey("LAYOUT_OR_SHEET_OR_VIEW")) {
                                JsonArray layouts = outputs.getJsonArray("LAYOUT_OR_SHEET_OR_VIEW");

                                for (int i = 0; i < layouts.size(); i++) {
                                    JsonValue jsonLayoutObject = layouts.get(i);
                                    if (jsonLayoutObject instanceof JsonObject) {
                                        // Create the expand object
                                        IStructureObject expandLayout = new FLIndexExpandObject(
                                                (JsonObject) jsonLayoutObject, false,
                                                iExpandOptions.operationType);

                                        // Look for the SR that need to be added
                                        IStructureObject connection = getPlmConnection(parentObject,
                                                expandLayout.getPid());
                                        if (connection != null) {
                                            // Add the expand object to the parent
                                            connection.addChild(expandLayout);

                                            // Add the new expand object to the list of output
                                            listOfOutputObjects.add(expandLayout);
                                            listOfLayoutIdToExpand.add(expandLayout.getPid());
                                            mapOfExpandObject.put(expandLayout.getPid(), expandLayout);
                                        }
                                    }
                                }
                            }

                        }
                    }
                }

            }
        }

        // Another call of expandV2 for all layouts/sheets gave
        // -> If there are children linked to this layout or sheet we have to add them to the output list
        if (!listOfLayoutIdToExpand.isEmpty()) {

            FLProfilingServices.stepProfile("expandV2-DIF", "providerProfiler", ctx);
            JsonObject expandV2WithLayoutResult = expandV2(ctx, listOfLayoutIdToExpand, iAttributeSelect,
                    iExpandOptions);
            JsonArray jsonArrayOfResultsWithLayout = expandV2WithLayoutResult.containsKey("results")
                    ? expandV2WithLayoutResult.getJsonArray("results")
                    : JsonValue.EMPTY_JSON_ARRAY;

            List<JsonValue> listOfJsonPaths = jsonArrayOfResultsWithLayout.stream().filter(
                    object -> object instanceof JsonObject && ((JsonObject) object).containsKey("Path")).collect(
                            Collectors.toList());

            // Create the map for JSON objects by physical ID
            jsonArrayOfResultsWithLayout.stream().filter(object -> object instanceof JsonObject && ((JsonObject) object)
                    .containsKey("resourceid")).forEach(
                            object -> mapOfJSonObjects.put(((JsonObject) object).getString("resourceid"),
                                    (JsonObject) object));

            // Call createTreeFromPaths
            FLProfilingServices.stepProfile("createTreeFromPaths", "providerProfiler", ctx);

            createTreeFromPaths(listOfJsonPaths, mapOfExpandObject, mapOfJSonObjects, iExpandOptions,
                    listOfOutputObjects);
        }

        _logger.debug("<<< FLIndexExpand::expandInternal");
        return listOfOutputObjects;
    }

    /**
     * Look for the sr that has to be completed in case of dummy connecction
     * 
     * @param parentObject
     * @param strTargetPid
     * @return the sr if found, null otherwise
     */
    private IStructureObject getPlmConnection(IStructureObject parentObject, String strTargetPid) {

        // Look for the PLM connection
        for (IExpandNode child : parentObject.getChildren()) {
            if (child instanceof IStructureObject) {
                if (((IStructureObject) child).getAttributeMap().containsKey("to_sr_pid") && ((IStructureObject) child)
                        .getAttributeValue("to_sr_pid").equals(strTargetPid)) {
                    return (IStructureObject) child;
                }
            }
        }

        return null;
    }

    /**
     * Create tree structure in output list and returns the list of parent of the connections
     * 
     * @param listOfJsonPaths
     * @param mapOfExpandObject
     * @param mapOfJSonObjects
     * @param iExpandOptions
     * @param listOfOutputObjects
     * @return the list of parent of the connections
     */
    private List<String> createTreeFromPaths(List<JsonValue> listOfJsonPaths,
            Map<String, IStructureObject> mapOfExpandObject, Map<String, JsonObject> mapOfJSonObjects,
            ExpandOptions iExpandOptions, List<IStructureObject> listOfOutputObjects) {
        _logger.debug(">>> FLIndexExpand::createTreeFromPaths");

        // List from which we have to make a new navigate
        List<String> listOfConnectionParent = new ArrayList<>();

        // Browse all the paths in order to fill the output list
        for (int i = 0; i < listOfJsonPaths.size(); i++) {
            JsonArray arrayOfPath = ((JsonObject) listOfJsonPaths.get(i)).getJsonArray("Path");
            IStructureObject parentObject = null;

            // Browse each element of the path
            for (int j = 0; j < arrayOfPath.size(); j++) {
                String strRessourceId = arrayOfPath.getJsonString(j).getString();

                // Check if the path object exist in the output
                if (mapOfExpandObject.containsKey(strRessourceId)) {
                    // If this is not the root object, we add a link to the parent if
                    // not already added
                    if (parentObject != null) {
                        if (!parentObject.getChildren().contains(mapOfExpandObject.get(strRessourceId))) {
                            parentObject.addChild(mapOfExpandObject.get(strRessourceId));
                        }
                    }

                    // Set the parent to the next child
                    parentObject = mapOfExpandObject.get(strRessourceId);
                } else {
                    // We create a new object

                    // Get the JSON object of the path element
                    JsonObject jsonExpandObject = mapOfJSonObjects.get(strRessourceId);
                    boolean isSR = false;

                    // Check if the object is a connection
                    if (jsonExpandObject.containsKey("ds6w:businesstype") && jsonExpandObject
                            .getString("ds6w:businesstype").equals("VPLMrel/PLMConnection/V_Owner")) {
                        // Get the object after for link the SR
                        String strSecondRessourceId = arrayOfPath.getJsonString(j + 1).getString();

                        JsonObject jsonExpandSRObject = mapOfJSonObjects.get(strSecondRessourceId);

                        // Create a copy of the JSon object and overwrite
                        // type
                        JsonObject jsonSRObject = createSRJson(jsonExpandObject, jsonExpandSRObject);

                        // add object to parent list because we will have to make another navigate
                        listOfConnectionParent.add(parentObject.getPid());

                        // We set to true because there is no need to navigate
                        // further for this branch
                        jsonExpandObject = jsonSRObject;
                        isSR = true;
                    }

                    // Create the expand object and add it to the output list
                    IStructureObject expandObject = new FLIndexExpandObject(jsonExpandObject, false,
                            iExpandOptions.operationType);

                    // Add a link to the parent if not already added
                    if (!parentObject.getChildren().contains(expandObject)) {
                        parentObject.addChild(expandObject);

                        // Add the new expand object to the list of output
                        listOfOutputObjects.add(expandObject);
                    }

                    // Put the expand object in the map
                    mapOfExpandObject.put(expandObject.getPid(), expandObject);

                    // We set the parent object and continue to navigate in the
                    // path if a connection has not been found
                    parentObject = expandObject;

                    // Check if this is a SR, we can travel the path
                    if (isSR) {
                        break;
                    }
                }

            }
        }
        _logger.debug("<<< FLIndexExpand::createTreeFromPaths");
        return listOfConnectionParent;
    }

    /**
     * Creates the JSon object based on the SR
     * 
     * @param jsonExpandObject
     * @param jsonExpandSRObject
     * @return
     */
    private JsonObject createSRJson(JsonObject jsonExpandObject, JsonObject jsonExpandSRObject) {
        // Create the JSON object based on the original one
        JsonObjectBuilder jsonObjectBuilder = Json.createObjectBuilder();
        for (Map.Entry<String, JsonValue> mapElement : jsonExpandObject.entrySet()) {
            if (mapElement.getKey().equals("ds6w:businesstype")) {
                jsonObjectBuilder.add("ds6w:type",
                        ((JsonString) mapElement.getValue()).getString() + "/"
                                + jsonExpandSRObject.getString("ds6w:type"));
            } else if (mapElement.getKey().equals("physicalid")) {
                jsonObjectBuilder.add("physicalid",
                        jsonExpandSRObject.getString("physicalid"));
            } else {
                jsonObjectBuilder.add(mapElement.getKey(), mapElement.getValue());
            }
        }

        if (jsonExpandSRObject.containsKey("pathsr")) {
            getPathInfoFromSRPath(jsonExpandSRObject.getString("pathsr"),
                    jsonObjectBuilder);
        }
        return jsonObjectBuilder.build();
    }

    /**
     * Fills the JSON object with the path information of the SR
     * 
     * @param strPath
     * @param jsonObjectBuilder
     */
    private void getPathInfoFromSRPath(String strPath, JsonObjectBuilder jsonObjectBuilder) {
        _logger.debug(">>> FLIndexExpand::getPathInfoFromSRPath");
        _logger.debug("parameters: " + strPath);

        String[] listOfPathInfo = strPath.split(" ");

        for (int i = 0; i < listOfPathInfo.length; i++) {
            String strPathInfo = listOfPathInfo[i];

            if (strPathInfo.contains("R_")) {
                jsonObjectBuilder.add("paths[SemanticRelation].path.attribute[Role]", strPathInfo.substring(2));
            } else if (strPathInfo.contains("S_")) {
                jsonObjectBuilder.add("paths[SemanticRelation].path.attribute[Semantics]", strPathInfo.substring(2));
            } else if (strPathInfo.contains("I_")) {
                jsonObjectBuilder.add("paths[SemanticRelation].path.attribute[IDRel]", strPathInfo.substring(2));
            } else if (strPathInfo.contains("A_")) {
                jsonObjectBuilder.add("paths[SemanticRelation].path.attribute[AppIndex]", strPathInfo.substring(2));
            } else if (strPathInfo.contains("PS")) {
                // Get the following value because it is the object PID of the other side
                String strObjPid = listOfPathInfo[i + 1];
                jsonObjectBuilder.add("to_sr_pid", strObjPid);
            }
        }
        _logger.debug("<<< FLIndexExpand::getPathInfoFromSRPath");
    }

    /**
     * Execute the expandv2 query and return the result as JsonObject
     * 
     * @param ctx
     * @param listOfPid
     *            identifier of the object to be expanded
     * @param iAttributeSelect
     * @param iExpandOptions
     * @return the JSON result
     * @throws Exception
     */
    private JsonObject expandV2(Context ctx, List<String> listOfPid, IAttributeSelect iAttributeSelect,
            ExpandOptions iExpandOptions) throws Exception {
        _logger.debug(">>> FLIndexExpand::expandV2");

        CVExpandV2 expandV2 = null;

        InputStream inputStream = null;
        String strResult = null;
        JsonReader jsonReader = null;
        JsonObject jsonObjectResult = null;
        try {
            // Get the expand payload
            JsonObject jsonObjectPayload = getExpandPayload(ctx, listOfPid, iAttributeSelect, iExpandOptions);

            // Initialize the expand service
            expandV2 = new CVExpandV2(ctx);

            // Launch the expandv2 and read the result
            inputStream = new ByteArrayInputStream(jsonObjectPayload.toString().getBytes(StandardCharsets.UTF_8));
            strResult = expandV2.runString(inputStream);

            // Put the result in a JSON object
            Map<String, Integer> config = new HashMap<String, Integer>();
            byte[] bytesOfText = strResult.getBytes();
            config.put("org.apache.johnzon.max-string-length", bytesOfText.length);

            JsonReaderFactory readerFactory = Json.createReaderFactory(config);
            jsonReader = readerFactory.createReader(new StringReader(strResult));

            jsonObjectResult = jsonReader.readObject();

            jsonReader.close();

        } catch (Exception expandV2Exception) {
            throw expandV2Exception;
        }

        _logger.debug("<<< FLIndexExpand::expandV2");
        return jsonObjectResult;
    }

    /**
     * Execute the navigate query
     * 
     * @param ctx
     *            the context
     * @param listOfConnectionParent
     *            the list of parent of dummy connections
     * @return the JSon result
     */
    private JsonObject navigate(Context ctx, List<String> listOfConnectionParent, IAttributeSelect iAttributeSelect)
            throws Exception {
        _logger.debug(">>> FLIndexExpand::navigate");

        CVNavigate cvNavigate = null;

        InputStream inputStream = null;
        String strResult = null;
        JsonReader jsonReader = null;
        JsonObject jsonObjectResult = null;
        try {
            // Create the payload
            JsonObject jsonObjectPayload = getNavigatePayload(ctx, listOfConnectionParent, iAttributeSelect);

            // Initialize the navigate
            cvNavigate = new CVNavigate(ctx);

            // Launch the navigate service
            inputStream = new ByteArrayInputStream(jsonObjectPayload.toString().getBytes(StandardCharsets.UTF_8));
            strResult = cvNavigate.run(inputStream);

            // Put the result in a JSON object
            Map<String, Integer> config = new HashMap<String, Integer>();
            byte[] bytesOfText = strResult.getBytes();
            config.put("org.apache.johnzon.max-string-length", bytesOfText.length);

            JsonReaderFactory readerFactory = Json.createReaderFactory(config);
            jsonReader = readerFactory.createReader(new StringReader(strResult));

            jsonObjectResult = jsonReader.readObject();

            jsonReader.close();

        } catch (Exception navigateException) {
            throw navigateException;
        }

        _logger.debug("<<< FLIndexExpand::navigate");
        return jsonObjectResult;
    }

    /**
     * Create the navigate payload using dummy connection parent
     * 
     * @param ctx
     *            the context
     * @param listOfConnectionParent
     *            the parent of dummy connections
     * @return
     */
    private JsonObject getNavigatePayload(Context ctx, List<String> listOfConnectionParent,
            IAttributeSelect iAttributeSelect) {
        _logger.debug(">>> FLIndexExpand::getNavigatePayload");

        // Create the label of the navigate
        String strLabel = "FLIndexNavigate-" + (ctx == null ? "" : ctx.getUser()) + "-" + System.currentTimeMillis();

        JsonObjectBuilder jsonObjectBuilderPayload = Json.createObjectBuilder();
        JsonArrayBuilder jsonArrayBuilderPrimitives = Json.createArrayBuilder();
        JsonObjectBuilder jsonObjectBuilderPrimitive = Json.createObjectBuilder();

        // Create navigate_to_rel object
        JsonObjectBuilder jsonObjectBuilerNavigateToRel = Json.createObjectBuilder();
        jsonObjectBuilerNavigateToRel.add("id", 1);

        // Add the list of connection
        JsonArrayBuilder jsonArrayBuilderRelList = Json.createArrayBuilder();
        jsonArrayBuilderRelList.add("VPLMrel_47_PLMConnection_47_V_Owner");
        jsonObjectBuilerNavigateToRel.add("rel_type", jsonArrayBuilderRelList);
        jsonObjectBuilderPrimitive.add("navigate_to_rel", jsonObjectBuilerNavigateToRel);

        JsonObjectBuilder jsonObjectBuilerNavigateToSR = Json.createObjectBuilder();
        jsonObjectBuilerNavigateToSR.add("id", 2);
        jsonObjectBuilerNavigateToSR.add("mode", "last");

        // Role and semantics rules are built but not added to the payload
        JsonObjectBuilder jsonObjectBuilderDecision = Json.createObjectBuilder();
        JsonArrayBuilder jsonArrayBuilderDecisionRules_Role = Json.createArrayBuilder();
        JsonArrayBuilder jsonArrayBuilderDecisionRules_Semantics = Json.createArrayBuilder();
        jsonArrayBuilderDecisionRules_Role.add("325");
        jsonArrayBuilderDecisionRules_Semantics.add("1");
        jsonObjectBuilderDecision.add("role", jsonArrayBuilderDecisionRules_Role);
        jsonObjectBuilderDecision.add("semantics", jsonArrayBuilderDecisionRules_Semantics);
        jsonObjectBuilderPrimitive.add("navigate_to_sr", jsonObjectBuilerNavigateToSR);

        // Create the patterns part
        // It will define the pattern we have to integrate in the result: layout or sheet
        JsonObjectBuilder jsonObjectBuilderPaterns = Json.createObjectBuilder();

        JsonArrayBuilder jsonArrayBuilderOfLayout = Json.createArrayBuilder();
        jsonArrayBuilderOfLayout.add(Json.createObjectBuilder().add("id", 1));
        jsonArrayBuilderOfLayout.add(Json.createObjectBuilder().add("id", 2));
        jsonObjectBuilderPaterns.add("LAYOUT_OR_SHEET_OR_VIEW", jsonArrayBuilderOfLayout);

        jsonObjectBuilderPayload.add("patterns", jsonObjectBuilderPaterns);

        // We have to filter the classes to use in the result
        JsonObjectBuilder jsonObjectBuilderPatternBuilder = Json.createObjectBuilder();
        JsonArrayBuilder jsonArrayOfClassesToReturn = Json.createArrayBuilder();
        jsonArrayOfClassesToReturn.add("DIFLayout");
        jsonArrayOfClassesToReturn.add("DIFSheet");
        jsonArrayOfClassesToReturn.add("DIFAbstractView");

        jsonObjectBuilderPatternBuilder.add("LAYOUT_OR_SHEET_OR_VIEW",
                Json.createObjectBuilder().add("typesToReturn", jsonArrayOfClassesToReturn));
        jsonObjectBuilderPayload.add("patternTypeFilters", jsonObjectBuilderPatternBuilder);

        // We get BOs we have to select
        List<String> listOfInitialSelectedBO = iAttributeSelect.selectBO();

        // Add select for model
        List<String> listOfSelectedBO = FLExpandUtils.completeBOSelectClause(listOfInitialSelectedBO);

        JsonArrayBuilder jsonArrayBuilderOfAttributes = Json.createArrayBuilder();
        listOfSelectedBO.forEach(selectElement -> {
            jsonArrayBuilderOfAttributes.add(selectElement);
        });

        jsonObjectBuilderPayload.add("attributes", jsonArrayBuilderOfAttributes);

        // Add file attributes
        JsonArrayBuilder jsonArrayBuilderOfFileAttributes = Json.createArrayBuilder();
        jsonArrayBuilderOfFileAttributes.add("icon");
        jsonArrayBuilderOfFileAttributes.add("thumbnail_2d");
        jsonObjectBuilderPayload.add("fileAttributes", jsonArrayBuilderOfFileAttributes);

        JsonArrayBuilder jsonArrayBuilderOfFlags = Json.createArrayBuilder();
        jsonArrayBuilderOfFlags.add("returnMatches");
        jsonArrayBuilderOfFlags.add("returnPaths");
        jsonObjectBuilderPayload.add("flags", jsonArrayBuilderOfFlags);

        jsonObjectBuilderPayload.add("version", 3.0);
        jsonObjectBuilderPayload.add("label", strLabel);

        jsonArrayBuilderPrimitives.add(jsonObjectBuilderPrimitive);
        jsonObjectBuilderPayload.add("primitives", jsonArrayBuilderPrimitives);

        // Add the input ids to navigate
        JsonArrayBuilder jsonArrayBuilderOfInputIds = Json.createArrayBuilder();
        listOfConnectionParent.forEach(selectElement -> {
            jsonArrayBuilderOfInputIds.add(selectElement);
        });
        jsonObjectBuilderPayload.add("input_physical_ids", jsonArrayBuilderOfInputIds);

        _logger.debug("<<< FLIndexExpand::getNavigatePayload");
        return jsonObjectBuilderPayload.build();
    }

    /**
     * Return the expand payload object
     * 
     * @param ctx
     * @param listOfPid
     * @return
     */
    private JsonObject getExpandPayload(Context ctx, List<String> listOfPid, IAttributeSelect iAttributeSelect,
            ExpandOptions iExpandOptions) {
        _logger.debug(">>> FLIndexExpand::getExpandPayload");

        JsonObjectBuilder jsonObjectBuilderOfExpandPayload = Json.createObjectBuilder();
        JsonObjectBuilder jsonObjectBuilderOfBatch = Json.createObjectBuilder();
        JsonArrayBuilder jsonArrayBuilderOfExpandNodes = Json.createArrayBuilder();

        // Create the expand object for each wrapper
        for (String strPid : listOfPid) {
            jsonArrayBuilderOfExpandNodes.add(getExpandObject(ctx, strPid, iExpandOptions));
        }

        jsonObjectBuilderOfBatch.add("expands", jsonArrayBuilderOfExpandNodes);
        jsonObjectBuilderOfExpandPayload.add("batch", jsonObjectBuilderOfBatch);

        // Add the outputs part of the JSON request
        JsonObjectBuilder jsonObjectBuilderOfOutputs = Json.createObjectBuilder();
        jsonObjectBuilderOfOutputs.add("format", "entity_relation_occurrence");

        JsonObjectBuilder jsonObjectBuilerOfHits = Json.createObjectBuilder();
        List<String> listOfComputeBO = iAttributeSelect.computeSelectBO();
        JsonArrayBuilder jsonArrayBuilderOfComputedBO = Json.createArrayBuilder();
        for (String strComputeBO : listOfComputeBO) {
            if (strComputeBO.equalsIgnoreCase("icon")) {
                jsonArrayBuilderOfComputedBO.add("icons");
            } else {
                jsonArrayBuilderOfComputedBO.add(strComputeBO);
            }
        }
        jsonObjectBuilerOfHits.add("predefined_computation", jsonArrayBuilderOfComputedBO);
        jsonObjectBuilderOfOutputs.add("hits", jsonObjectBuilerOfHits);

        // Send select object
        List<String> listOfSelectedBO = iAttributeSelect.selectBO();
        List<String> listOfCompleteSelectedBO = FLExpandUtils.completeBOSelectClause(listOfSelectedBO);
        JsonArrayBuilder jsonArrayBuilderOfSelectedBO = Json.createArrayBuilder();
        listOfCompleteSelectedBO.forEach(selectElement -> {
            jsonArrayBuilderOfSelectedBO.add(selectElement);
        });
        jsonObjectBuilderOfOutputs.add("select_object", jsonArrayBuilderOfSelectedBO);

        // Send select relationship
        List<String> listOfSelectedRel = iAttributeSelect.selectRel();
        List<String> listOfCompleteSelectedRel = FLExpandUtils.completeRelSelectClause(listOfSelectedRel);
        JsonArrayBuilder jsonArrayBuilderOfSelectedRel = Json.createArrayBuilder();
        listOfCompleteSelectedRel.forEach(selectElement -> {
            jsonArrayBuilderOfSelectedRel.add(selectElement);
        });
        jsonObjectBuilderOfOutputs.add("select_relation", jsonArrayBuilderOfSelectedRel);

        jsonObjectBuilderOfExpandPayload.add("outputs", jsonObjectBuilderOfOutputs);

        _logger.debug("<<< FLIndexExpand::getExpandPayload");
        return jsonObjectBuilderOfExpandPayload.build();
    }

    /**
     * Returns the object containing all the parameters of the expand object of the given PID
     * 
     * @param ctx
     * @param strPid
     * @return
     */
    public JsonObject getExpandObject(Context ctx, String strPid, ExpandOptions iExpandOptions) {
        _logger.debug(">>> FLIndexExpand::getExpandObject");

        JsonObjectBuilder jsonObjectBuilderOfExpandNode = Json.createObjectBuilder();

        // Create the label of the expand
        String strLabel = "FLIndexExpand-" + (ctx == null ? "" : ctx.getUser()) + "-" + System.currentTimeMillis();
        jsonObjectBuilderOfExpandNode.add("label", strLabel);

        JsonObjectBuilder jsonObjectBuilerOfRoot = Json.createObjectBuilder();
        jsonObjectBuilerOfRoot.add("physical_id", strPid);

        jsonObjectBuilderOfExpandNode.add("root", jsonObjectBuilerOfRoot);

        JsonObjectBuilder jsonObjectBuilerOfFilter = Json.createObjectBuilder();
        jsonObjectBuilerOfFilter.add("all", 1);
        jsonObjectBuilderOfExpandNode.add("filter", jsonObjectBuilerOfFilter);

        JsonObjectBuilder jsonObjectBuilerOfGraph = Json.createObjectBuilder();
        JsonObjectBuilder jsonObjectBuilerOfConditionRelation = Json.createObjectBuilder();
        jsonObjectBuilerOfConditionRelation.add("uql", buildRelPattern(iExpandOptions));
        jsonObjectBuilerOfGraph.add("descending_condition_relation", jsonObjectBuilerOfConditionRelation);

        JsonObjectBuilder jsonObjectBuilerOfConditionObject = Json.createObjectBuilder();
        jsonObjectBuilerOfConditionObject.add("uql", buildTypePattern(iExpandOptions));
        jsonObjectBuilerOfGraph.add("descending_condition_object", jsonObjectBuilerOfConditionObject);

        if (iExpandOptions.expandLevels > 0) {
            JsonObjectBuilder jsonObjectBuilerOfTruncate = Json.createObjectBuilder();
            jsonObjectBuilerOfTruncate.add("max_distance_from_prefix", iExpandOptions.expandLevels);

            JsonObjectBuilder prefixFilterBuilder = Json.createObjectBuilder();
            JsonArrayBuilder prefixPathBuilder = Json.createArrayBuilder();
            prefixPathBuilder.add(Json.createObjectBuilder().add("physical_id_path",
                    Json.createArrayBuilder().add(strPid)));
            prefixFilterBuilder.add("prefix_path", prefixPathBuilder);
            jsonObjectBuilerOfTruncate.add("prefix_filter", prefixFilterBuilder);

            JsonArrayBuilder jsonArrayBuilerOfAggregationProcessors = Json.createArrayBuilder();
            jsonArrayBuilerOfAggregationProcessors.add(
                    Json.createObjectBuilder().add("truncate", jsonObjectBuilerOfTruncate));
            jsonObjectBuilderOfExpandNode.add("aggregation_processors", jsonArrayBuilerOfAggregationProcessors);
        }

        jsonObjectBuilderOfExpandNode.add("graph", jsonObjectBuilerOfGraph);

        _logger.debug("<<< FLIndexExpand::getExpandObject");

        return jsonObjectBuilderOfExpandNode.build();
    }

    /**
     * Builds the filter to add in descending_condition_relation
     * 
     * @param iExpandOptions
     * @return the relation filter
     */
    private String buildRelPattern(ExpandOptions iExpandOptions) {

        String strRelPattern = "VPLMrel_PLMConnection_V_Owner";
        List<String> listOfRels = new ArrayList<>();
        
        // Get the list of rel based on the operationType
        listOfRels.addAll(FLExpandUtils.getFunctionalRelPattern(iExpandOptions.operationType));
        listOfRels.addAll(FLExpandUtils.getLogicalRelPattern(iExpandOptions.operationType));

        // Parse the list of rel to create the request rel
        for (int i = 0; i < listOfRels.size(); i++) {
            strRelPattern += " OR (flattenedtaxonomies:\"reltypes/" + listOfRels.get(i) + "\")";
        }
        return strRelPattern;
    }

    /**
     * BuildS the filter to add in descending_condition_object
     * 
     * @param iExpandOptions
     * @return the type filter
     */
    private String buildTypePattern(ExpandOptions iExpandOptions) {

        String strTypePattern = "";

        List<String> listOfTypes = new ArrayList<>();
        List<String> listOfTypesFunctional = FLExpandUtils.getFunctionalBoPattern(iExpandOptions.operationType);
        List<String> listOfTypesLogical = FLExpandUtils.getLogicalBoPattern(iExpandOptions.operationType);

        // Create the list of types
        listOfTypes.addAll(listOfTypesFunctional);
        for (String strLogicalType : listOfTypesLogical) {
            if (!listOfTypes.contains(strLogicalType)) {
                listOfTypes.add(strLogicalType);
            }
        }

        // Parse the list of types to create the request
        for (int i = 0; i < listOfTypes.size(); i++) {
            if (i != 0) {
                strTypePattern += " OR ";
            }
            strTypePattern += "(flattenedtaxonomies:\"types/" + listOfTypes.get(i) + "\")";
        }
        return strTypePattern;
    }

}
