/*
 * Saves one logical structure with POST "/" before any test runs, keeps a map from each uuid to
 * the first physicalid found for it in the answer, and then checks the server's read routes over
 * HTTP against that structure. Each test sends a request through FLServerClient, parses the body,
 * and finds objects anywhere in the nested JSON by physicalid, optionally with a class name. It
 * then reads named values from their attribute arrays with attr. Requests sent with asyncMode go
 * through resultOf: it takes the body as the result unless it holds a taskId, and in that case it
 * polls /asyncTaskResult for up to ten seconds. Some tests also create objects straight in
 * Store.INSTANCE or through FLAuthoring, and those objects share server state with the saved
 * structure.
 */
package com.lanvebex.platform.server;

import static com.lanvebex.platform.server.FLServerClient.get;
import static com.lanvebex.platform.server.FLServerClient.post;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.platform.server.FLServerClient.Answer;
import com.lanvebex.platform.standin.Bus;
import com.lanvebex.platform.standin.Store;

import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.lanvebex.fl.modeler.FLAuthoring;
import com.lanvebex.fl.modeler.util.FcsItem;

import matrix.db.Context;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The reading jobs R12-R21 of JOBS.md over HTTP, on a structure saved by R1. */
class FLReadAndNavigateTest {

    /** uuid -> physicalid of the structure: Root -i1-> A -i3-> C, Root -i2-> B, connection k (i1 to i2),
     * an FL stream container sc (FLPath i1/i3) and an implement link l from Root to a functional F. */
    private static Map<String, String> pid;

    private static String json(String singleQuoted) {
        return singleQuoted.replace('\'', '"');
    }

    private static String ref(String uuid, String type, String name, String more) {
        return "{'className':'Reference','uuid':'" + uuid + "','type':'" + type + "','changeState':'0',"
                + "'attributes':[{'name':'PLMEntity.V_Name','value':'" + name + "'}]" + more + "}";
    }

    private static String inst(String uuid, String from, String to, String order) {
        return "{'className':'Instance','uuid':'" + uuid + "','type':'RFLVPMLogicalInstance','changeState':'0',"
                + "'fromUuid':'" + from + "','toUuid':'" + to + "','attributes':[{'name':'PLMInstance.V_TreeOrder',"
                + "'value':'" + order + "'}]}";
    }

    /** Saves a model (R1) and answers the physicalids of its objects by uuid. */
    private static Map<String, String> save(String payload) throws Exception {
        Answer answer = post("/", json(payload));
        assertEquals(200, answer.status(), answer.body());
        Map<String, String> pids = new HashMap<>();
        objects(answer.json()).forEach(o -> {
            if (o.containsKey("uuid") && o.containsKey("physicalid")) {
                pids.putIfAbsent(o.getString("uuid"), o.getString("physicalid"));
            }
        });
        return pids;
    }

    @BeforeAll
    static void saveStructure() throws Exception {
        pid = save("{'rootObjects':[" + ref("r", "RFLVPMLogicalReference", "Root", ",'instances':["
                + inst("i1", "r", "a", "2") + "," + inst("i2", "r", "b", "1") + "],'connections':["
                + "{'uuid':'k','type':'RFLVPMLogicalConnection','changeState':'0','parentUuid':'r',"
                + "'sourcePath':{'uuid':'s1','uuids':['i1']},'targetPath':{'uuid':'s2','uuids':['i2']}},"
                + "{'uuid':'l','type':'RFLPLMImplementConnection','changeState':'0','parentUuid':'r',"
                + "'sourcePath':{'uuid':'s3','uuids':['r']},'targetPath':{'uuid':'s4','uuids':['f']}}],"
                + "'relations':[{'uuid':'sr','type':'FLStreamRelation','changeState':'0','fromUuid':'r','toUuid':'sc'}]")
                + "," + ref("a", "RFLVPMLogicalReference", "A", ",'instances':[" + inst("i3", "a", "c", "1") + "]")
                + "," + ref("b", "RFLVPMLogicalSystemReference", "B", "") + "," + ref("c", "RFLVPMLogicalReference", "C", "")
                + "," + ref("f", "RFLPLMFunctionalReference", "F", "")
                + ",{'className':'Entity','uuid':'sc','type':'FLStreamContainer','changeState':'0','attributes':"
                + "[{'name':'Title','value':'Streams'}],'paths':[{'uuid':'p1','type':'FLPath','uuids':['i1','i3'],"
                + "'attributes':[{'name':'flAppId','value':'app1'}]}]}],'toReorderChildrenRefsUUIDs':['r']}");
    }

    /** Every JSON object of a structure, depth first. */
    private static List<JsonObject> objects(JsonValue value) {
        if (value instanceof JsonObject) {
            List<JsonObject> all = new ArrayList<>(List.of((JsonObject) value));
            ((JsonObject) value).values().forEach(v -> all.addAll(objects(v)));
            return all;
        }
        return value instanceof JsonArray ? ((JsonArray) value).stream().flatMap(v -> objects(v).stream())
                .collect(Collectors.toList()) : List.of();
    }

    /** The first object of an answer with a physicalid (and a class name, unless it is null). */
    private static JsonObject find(JsonValue answer, String physicalid, String className) {
        return objects(answer).stream().filter(o -> physicalid.equals(o.getString("physicalid", null))
                && (className == null || className.equals(o.getString("className", null))))
                .findFirst().orElse(null);
    }

    private static String attr(JsonObject object, String name) {
        return object.getJsonArray("attributes").stream().map(JsonValue::asJsonObject)
                .filter(a -> name.equals(a.getString("name"))).map(a -> a.getString("value", ""))
                .findFirst().orElse(null);
    }

    private static Answer awaitTask(JsonObject started) throws Exception {
        Answer result;
        long end = System.currentTimeMillis() + 10_000;
        do {
            result = get("/asyncTaskResult/" + started.getString("taskId"));
        } while (result.body().contains("AsyncTaskNotDone") && System.currentTimeMillis() < end);
        assertEquals(200, result.status(), result.body());
        return result;
    }

    /** Async answers come at once when the task ends first: then the answer is the result itself. */
    private static JsonValue resultOf(Answer started) throws Exception {
        JsonObject json = (JsonObject) started.json();
        return json.containsKey("taskId") ? awaitTask(json).json() : json;
    }

    @Test
    void r12NavigateOneLevelWithAttributesAndConnections() throws Exception {
        Answer answer = post("/navigation", json("{'physicalids':['" + pid.get("r") + "'],'params':[{'paramScope':"
                + "'all','depthLevel':1,'select':['instances','attr','ports','flpConnections']}],"
                + "'options':'organizationName addNLSValues'}"));
        assertEquals(200, answer.status(), answer.body());
        JsonObject root = find(answer.json(), pid.get("r"), "Reference");
        assertEquals("Root", attr(root, "PLMEntity.V_Name"));
        assertEquals("Company Name", attr(root, "organization"));
        assertEquals("Platform Administrator", attr(root, "owner_NLS"));
        List<String> instances = root.getJsonArray("instances").stream()
                .map(i -> i.asJsonObject().getString("physicalid")).collect(Collectors.toList());
        assertEquals(List.of(pid.get("i2"), pid.get("i1")), instances);
        assertNull(find(answer.json(), pid.get("i3"), null)); // depth 1: not A's instance
        JsonObject connection = root.getJsonArray("connections").getJsonObject(0);
        assertEquals(pid.get("k"), connection.getString("physicalid"));
        String source = connection.getJsonObject("sourcePath").getJsonArray("uuids").getString(0);
        assertEquals(find(answer.json(), pid.get("i1"), "Instance").getString("uuid"), source);

        Answer byDefaultParam = post("/navigation", json("{'physicalids':['" + pid.get("r") + "'],'options':null,"
                + "'params':[{'physicalid':null,'paramScope':'all','depthLevel':1,'select':['instances']}]}"));
        assertEquals(200, byDefaultParam.status(), byDefaultParam.body());
        assertTrue(find(byDefaultParam.json(), pid.get("i1"), "Instance") != null);
        assertNull(find(byDefaultParam.json(), pid.get("i3"), null));
    }

    @Test
    void r12ChildrenStructuresAndAsync() throws Exception {
        String r = pid.get("r");
        Answer children = get("/" + r + "/children?depthLevel=2&instances=true&flStreams=true");
        assertEquals(200, children.status(), children.body());
        assertEquals("Instance", find(children.json(), pid.get("i3"), null).getString("className"));
        assertEquals("FLStreamContainer", find(children.json(), pid.get("sc"), null).getString("type"));
        Answer filtered = get("/" + r + "/children?depthLevel=0&instances=true&filterExpression=typename:(RFLVPMLogicalSystemReference)");
        assertTrue(find(filtered.json(), pid.get("i2"), null) != null && find(filtered.json(), pid.get("i1"), null) == null);
        assertEquals(400, get("/" + r + "/children").status());
        assertEquals(500, get("/" + r + "/children?depthLevel=1&instances=true&filterExpression=((").status());

        Answer structure = get("/dslog/dslog:LogItem/" + r + "/structure?depthLevel=2&select=LogConnection&addNLSValues=true");
        assertEquals("Company Name Inc.", attr(find(structure.json(), r, "Reference"), "organization_NLS"));
        assertTrue(find(structure.json(), pid.get("i3"), null) != null);
        Answer byPost = post("/dslog/dslog:LogItem/" + r + "/structure", json("{'depthLevel':'1'}"));
        assertTrue(find(byPost.json(), pid.get("i1"), "Instance") != null && find(byPost.json(), pid.get("i3"), null) == null);
        Answer many = post("/dslog/dslog:LogItem/structure", json("{'physicalids':['" + pid.get("a") + "'],"
                + "'depthLevel':'2','select':['LogPort','LogConnection']}"));
        assertEquals("C", attr(find(many.json(), pid.get("c"), "Reference"), "PLMEntity.V_Name"));

        JsonValue async = resultOf(get("/" + r + "/children?depthLevel=1&instances=true&asyncMode=true&waitingTime=0"));
        assertTrue(find(async, pid.get("i2"), "Instance") != null);
        JsonValue asyncNav = resultOf(post("/navigation", json("{'physicalids':['" + r + "'],'asyncMode':true,"
                + "'waitingTime':0,'params':[{'paramScope':'all','depthLevel':0,'select':['instances']}]}")));
        assertTrue(find(asyncNav, pid.get("i3"), "Instance") != null);
    }

    @Test
    void r12ImplementLinksBothWays() throws Exception {
        Answer implemented = post("/navigation", json("{'physicalids':['" + pid.get("r") + "'],"
                + "'implementedObjectsDomains':['F'],'params':[{'paramScope':'all','depthLevel':1,'select':['instances']}]}"));
        assertEquals(200, implemented.status(), implemented.body());
        JsonObject link = find(implemented.json(), pid.get("l"), "Connection");
        JsonObject f = find(implemented.json(), pid.get("f"), "Reference");
        assertEquals(f.getString("uuid"), link.getJsonObject("targetPath").getJsonArray("uuids").getString(0));
        Answer implementing = post("/navigation", json("{'physicalids':['" + pid.get("f") + "'],"
                + "'implementingObjectsDomains':['L'],'params':[{'paramScope':'all','depthLevel':1,'select':['instances']}]}"));
        assertEquals(200, implementing.status(), implementing.body());
        assertTrue(find(implementing.json(), pid.get("r"), "Reference") != null);
        assertTrue(find(implementing.json(), pid.get("l"), "Connection") != null);
    }

    @Test
    void r13ReadOneObject() throws Exception {
        assertEquals("Root", attr((JsonObject) get("/" + pid.get("r")).json(), "PLMEntity.V_Name"));
        assertEquals("Instance", ((JsonObject) get("/" + pid.get("i1")).json()).getString("className"));
        assertEquals("Streams", attr((JsonObject) get("/" + pid.get("sc")).json(), "Title"));
        assertEquals(404, get("/NOSUCHOBJECT").status());
    }

    @Test
    void r14ReadAttributes() throws Exception {
        String r = pid.get("r");
        JsonValue some = get("/objectAttributes?physicalids=" + r + ",NOSUCHOBJECT&attributes=PLMEntity.V_Name"
                + "&options=handleNotFoundObjects").json();
        assertEquals(List.of("PLMEntity.V_Name"), find(some, r, null).getJsonArray("attributes").stream()
                .map(a -> a.asJsonObject().getString("name")).collect(Collectors.toList()));
        assertTrue(find(some, "NOSUCHOBJECT", null).getBoolean("isProxy"));
        JsonValue exists = get("/objectAttributes?physicalids=" + r + ",NOSUCHOBJECT&options=checkExistenceOnly").json();
        assertFalse(find(exists, r, null).containsKey("attributes"));
        assertTrue(find(exists, "NOSUCHOBJECT", null).getBoolean("isProxy"));
        JsonValue all = post("/objectAttributes?addNLSValues=true", json("{'physicalids':['" + r + "']}")).json();
        assertEquals("Platform Administrator", attr(find(all, r, null), "owner_NLS"));
        assertEquals("Root", attr(find(post("/objectAttributes", json("{'physicalids':['" + r + "'],"
                + "'attributes':['PLMEntity.V_Name']}")).json(), r, null), "PLMEntity.V_Name"));
        assertEquals("A", attr(find(get("/dslog/dslog:LogItem/" + pid.get("a") + "/attributes").json(),
                pid.get("a"), null), "PLMEntity.V_Name"));
        assertEquals("2.0", attr(find(get("/dslog/dslog:LogItem/" + r + "/dslog:LogInstance/" + pid.get("i1")
                + "/attributes").json(), pid.get("i1"), null), "PLMInstance.V_TreeOrder"));
        assertEquals(400, post("/objectAttributes", "[\"" + r + "\"]").status());
        assertEquals(400, get("/objectAttributes").status());
    }

    @Test
    void r14AttributesOfObjectsOfSeveralTypesOrNone() throws Exception {
        JsonValue none = get("/objectAttributes?physicalids=NOSUCH1,NOSUCH2&attributes=PLMEntity.V_Name"
                + "&options=handleNotFoundObjects").json();
        assertTrue(find(none, "NOSUCH1", null).getBoolean("isProxy") && find(none, "NOSUCH2", null).getBoolean("isProxy"));
        // each object's type resolves the names: neither a reference nor an instance gets the other's attribute
        String both = "/objectAttributes?physicalids=" + pid.get("r") + "," + pid.get("i1") + "&attributes=";
        assertEquals(500, get(both + "PLMEntity.V_Name").status());
        assertEquals(500, get(both + "PLMInstance.V_TreeOrder").status());
    }

    @Test
    void r14PolicyAndStatesOfSeveralObjects() throws Exception {
        Context ctx = new Context("admin_platform", "VPLMProjectLeader.Company Name.Common Space");
        Bus inWork = Store.INSTANCE.create(ctx, "RFLVPMLogicalReference", null, null);
        Bus frozen = Store.INSTANCE.create(ctx, "RFLVPMLogicalReference", null, null);
        frozen.current = "FROZEN";
        Bus local = Store.INSTANCE.create(ctx, "RFLVPMLogicalReference", null, null);
        local.policy = "Local Policy";
        local.current = "Draft";
        JsonValue read = get("/objectAttributes?physicalids=" + inWork.physicalid + "," + frozen.physicalid + ","
                + local.physicalid + "&attributes=policy,current").json();
        assertEquals("In Work", attr(find(read, inWork.physicalid, null), "current"));
        assertEquals("Frozen", attr(find(read, frozen.physicalid, null), "current"));
        assertEquals("Engineering Definition", attr(find(read, frozen.physicalid, null), "policy"));
        assertEquals("Local Policy", attr(find(read, local.physicalid, null), "policy"));
        assertEquals("Draft", attr(find(read, local.physicalid, null), "current"));
    }

    @Test
    void r15ClassificationAttributes() throws Exception {
        String a = pid.get("a");
        assertEquals(200, post("/dslog/dslog:LogItem/" + a + "/extension", json("{'extensionName':'FLSafetyClass'}")).status());
        JsonObject classif = (JsonObject) post("/objectClassifAttributes", json("{'physicalids':['" + a + "','"
                + pid.get("c") + "']}")).json();
        JsonObject object = classif.getJsonObject("objects").getJsonObject(a);
        assertEquals("FLSafetyClass", object.getJsonArray("classif_extension").getString(0));
        assertEquals("ASIL-A", object.getJsonObject("attributes").getString("V_SafetyLevel"));
        assertEquals(0, classif.getJsonObject("objects").getJsonObject(pid.get("c")).getJsonArray("classif_extension").size());
        JsonObject level = classif.getJsonObject("extensions").getJsonArray("FLSafetyClass").getJsonObject(0);
        assertEquals("ASIL D (highest)", level.getJsonArray("AuthorizedValues").getJsonObject(3).getString("NLS"));
    }

    @Test
    void r16TreeOrdersAfterAReorder() throws Exception {
        Map<String, String> p = save("{'rootObjects':[" + ref("p", "RFLVPMLogicalReference", "P", ",'instances':["
                + inst("j1", "p", "q", "1") + "," + inst("j2", "p", "q", "2") + "]") + ","
                + ref("q", "RFLVPMLogicalReference", "Q", "") + "]}");
        String order = "[{'groupId':'g1','parent':'" + p.get("p") + "','children':['" + p.get("j1") + "','" + p.get("j2") + "']}]";
        assertEquals(json("[{'groupId':'g1','orderedChildren':['" + p.get("j1") + "','" + p.get("j2") + "']}]"),
                post("/getTreeOrders", json(order)).body());
        save("{'rootObjects':[{'className':'Reference','uuid':'p','physicalid':'" + p.get("p") + "','type':"
                + "'RFLVPMLogicalReference','changeState':'1','attributes':[],'instances':["
                + "{'className':'Instance','uuid':'j1','physicalid':'" + p.get("j1") + "','type':'RFLVPMLogicalInstance',"
                + "'changeState':'2','fromUuid':'p','toUuid':'q','attributes':[{'name':'PLMInstance.V_TreeOrder','value':'2'}]},"
                + "{'className':'Instance','uuid':'j2','physicalid':'" + p.get("j2") + "','type':'RFLVPMLogicalInstance',"
                + "'changeState':'2','fromUuid':'p','toUuid':'q','attributes':[{'name':'PLMInstance.V_TreeOrder','value':'1'}]}]},"
                + "{'className':'Reference','uuid':'q','physicalid':'" + p.get("q") + "','type':'RFLVPMLogicalReference',"
                + "'changeState':'1','attributes':[]}],'toReorderChildrenRefsUUIDs':['p']}");
        assertEquals(json("[{'groupId':'g1','orderedChildren':['" + p.get("j2") + "','" + p.get("j1") + "']}]"),
                post("/getTreeOrders", json(order)).body());
        assertEquals(400, post("/getTreeOrders", json("[{'groupId':'g1','parent':'" + p.get("p") + "'}]")).status());
    }

    @Test
    void r17AndR18AttachedModelsAndConfigurations() throws Exception {
        String b = pid.get("b");
        Context ctx = new Context("admin_platform", "VPLMProjectLeader.Company Name.Common Space");
        Bus model = Store.INSTANCE.create(ctx, "Model", null, null);
        Store.INSTANCE.create(ctx, "Configuration Context", b, model.physicalid);
        Bus product = Store.INSTANCE.create(ctx, "VPMCfgConfiguration", null, null);
        product.set("VPMCfgConfiguration.V_BinaryExpression", "0110");
        product.set("VPMCfgConfiguration.V_FilterExpression", "typename:(RFLVPMLogicalReference)");
        Store.INSTANCE.create(ctx, "Product Configuration", model.physicalid, product.physicalid);
        Bus preset = Store.INSTANCE.create(ctx, "VPMCfgConfiguration", null, null);
        preset.set("VPMCfgConfiguration.V_ModelCriteria", "Engine");
        preset.set("VPMCfgConfiguration.V_FilterExpression", "typename:(RFLVPMLogicalSystemReference)");
        Store.INSTANCE.create(ctx, "Predefined Configuration", model.physicalid, preset.physicalid);

        JsonValue models = get("/" + b + "/attachedModels").json();
        assertEquals("Model", find(models, model.physicalid, "Entity").getString("type"));
        assertNull(find(models, product.physicalid, null));
        assertEquals(model.physicalid, find(get("/dslog/dslog:LogItem/" + b + "/model").json(), model.physicalid, null)
                .getString("physicalid"));
        JsonValue withRoot = get("/attachedModels?physicalids=" + b + "," + pid.get("c")).json();
        JsonObject relation = find(withRoot, b, null).getJsonArray("relations").getJsonObject(0);
        assertEquals(find(withRoot, model.physicalid, null).getString("uuid"), relation.getString("toUuid"));
        assertTrue(find(withRoot, pid.get("c"), null).getJsonArray("relations") == null);

        JsonValue configs = get("/" + b + "/attachedModelsAndConfigs").json();
        assertEquals("0110", attr(find(configs, product.physicalid, null), "binaryExpression"));
        assertEquals("", attr(find(configs, product.physicalid, null), "xmlFilterExpression"));
        assertEquals("Engine", attr(find(configs, preset.physicalid, null), "modelCriteria"));
        assertEquals("typename:(RFLVPMLogicalSystemReference)",
                attr(find(configs, preset.physicalid, null), "xmlFilterExpression"));
        JsonValue both = get("/attachedModelsAndConfigs?physicalids=" + b + "," + pid.get("c")).json();
        assertTrue(find(both, b, "Entity") != null && find(both, preset.physicalid, null) != null);
        assertEquals("Engine", attr(find(both, preset.physicalid, null), "modelCriteria"));
    }

    @Test
    void r19PathsOfAStreamContainer() throws Exception {
        Answer srs = get("/" + pid.get("sc") + "/SRs");
        assertEquals(200, srs.status(), srs.body());
        JsonObject path = ((JsonObject) srs.json()).getJsonArray("rootObjects").getJsonObject(0)
                .getJsonArray("paths").getJsonObject(0);
        assertEquals("app1", attr(path, "flAppId"));
        Map<String, String> pids = objects(srs.json()).stream().filter(o -> o.containsKey("physicalid"))
                .collect(Collectors.toMap(o -> o.getString("uuid"), o -> o.getString("physicalid")));
        assertEquals(List.of(pid.get("i1"), pid.get("i3")), path.getJsonArray("uuids").stream()
                .map(u -> pids.get(((JsonString) u).getString())).collect(Collectors.toList()));
        assertEquals(500, get("/" + pid.get("r") + "/SRs").status());
    }

    @Test
    void r20TypesOfObjects() throws Exception {
        JsonValue types = get("/types?physicalids=" + pid.get("b") + "," + pid.get("i1") + ",NOSUCHOBJECT").json();
        assertEquals("RFLVPMLogicalSystemReference", find(types, pid.get("b"), null).getString("type"));
        assertEquals("RFLVPMLogicalInstance", find(types, pid.get("i1"), null).getString("type"));
        assertNull(find(types, "NOSUCHOBJECT", null));
        assertEquals(400, get("/types").status());
    }

    @Test
    void r21MetaTypesOfAReferenceAndAnInstanceType() throws Exception {
        String body = "[\"RFLVPMLogicalReference\",\"RFLVPMLogicalInstance\"]";
        Map<String, JsonObject> types = ((JsonObject) post("/metaTypes", body).json()).getJsonArray("Types").stream()
                .map(JsonValue::asJsonObject).collect(Collectors.toMap(t -> t.getString("Name"), t -> t));
        JsonObject reference = types.get("RFLVPMLogicalReference");
        assertEquals("Logical Reference", reference.getString("NLS"));
        assertEquals("I_RFLVPMLogicalReference.png", reference.getString("IconName"));
        assertEquals("RFLVPMLogicalInstance", reference.getString("CreateInstName"));
        assertEquals("Logical", reference.getString("PackageName"));
        assertTrue(reference.getJsonArray("interfaces").stream().anyMatch(i -> "Safety Class".equals(i.asJsonObject().getString("NLS"))));
        assertEquals("RFLVPMLogicalReference", types.get("RFLVPMLogicalSystemReference").getString("Parent"));
        assertTrue(types.get("RFLVPMLogicalInstance").getJsonArray("Attributes").stream()
                .anyMatch(a -> "PLMInstance.V_TreeOrder".equals(a.asJsonObject().getString("name"))));
        JsonValue async = resultOf(post("/metaTypes?asyncMode=true&waitingTime=0", body));
        assertEquals(types.keySet(), ((JsonObject) async).getJsonArray("Types").stream()
                .map(t -> t.asJsonObject().getString("Name")).collect(Collectors.toSet()));
    }

    @Test
    void r21IconOfASpecializationFromTheCommonImages() throws Exception {
        Path images = Files.createTempDirectory("commonImages");
        Files.createFile(images.resolve("I_RFLVPMLogicalSystemReference.png"));
        System.setProperty("fl.commonImages", images + File.separator);
        try {
            JsonObject answer = (JsonObject) post("/metaTypes", "[\"RFLVPMLogicalSystemReference\"]").json();
            JsonObject type = answer.getJsonArray("Types").getJsonObject(0);
            assertTrue(type.getBoolean("IconCommonImages"));
            assertEquals("I_RFLVPMLogicalSystemReference.png", type.getString("IconName"));
            assertEquals(images + File.separator, answer.getString("iconsCommonImagePath"));
        } finally {
            System.clearProperty("fl.commonImages");
        }
    }

    @Test
    void j6PictureShowsInR12AndTheDslogStructure() throws Exception {
        String c = pid.get("c");
        Context context = new Context("admin_platform", "VPLMProjectLeader.Company Name.Common Space");
        FLAuthoring.getFLAuthoring().setPicture(context, "STORE", new FcsItem(c, null, "front.jpg", "receipt", "md5"));
        String url = "/fcs/servlet/fcs/file?oid=";
        Answer navigation = post("/navigation", json("{'physicalids':['" + c + "'],'params':[{'paramScope':'all',"
                + "'depthLevel':1,'select':['pictures']}]}"));
        assertTrue(objects(navigation.json()).stream().anyMatch(o -> o.getString("stream", "").contains(url)
                && o.getString("stream").endsWith("file=front.jpg")), navigation.body());
        JsonObject structure = find(get("/dslog/dslog:LogItem/" + c + "/structure?select=LogRepInstance").json(), c, null);
        assertTrue(attr(structure, "pictureUrl").endsWith("file=front.jpg"), structure.toString());
    }
}
