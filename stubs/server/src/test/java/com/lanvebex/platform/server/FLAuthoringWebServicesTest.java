package com.lanvebex.platform.server;

import static com.lanvebex.platform.server.FLServerClient.get;
import static com.lanvebex.platform.server.FLServerClient.patch;
import static com.lanvebex.platform.server.FLServerClient.post;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import com.lanvebex.fl.modeler.FLAuthoring;
import com.lanvebex.fl.modeler.data.plm.Reference;
import com.lanvebex.fl.modeler.util.DataContainer;
import com.lanvebex.fl.modeler.util.FLJsonSerializer;
import com.lanvebex.platform.server.FLServerClient.Answer;
import com.lanvebex.platform.standin.Bus;
import com.lanvebex.platform.standin.Store;

import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonStructure;
import jakarta.json.JsonValue;

import matrix.db.Context;

/** The authoring jobs R1–R9 of JOBS.md over HTTP; what they wrote is read back from the platform's store. */
class FLAuthoringWebServicesTest {

    static String reference(String uuid, String name, String type, String children) {
        return "{\"className\":\"Reference\",\"uuid\":\"" + uuid + "\",\"type\":\"" + type + "\",\"changeState\":\"0\","
                + "\"attributes\":[{\"name\":\"PLMEntity.V_Name\",\"value\":\"" + name + "\"}]"
                + (children == null ? "" : "," + children) + "}";
    }

    static String reference(String uuid, String name) {
        return reference(uuid, name, "RFLVPMLogicalReference", null);
    }

    static String instance(String className, String type, String uuid, String from, String to, String order) {
        return "{\"className\":\"" + className + "\",\"uuid\":\"" + uuid + "\",\"type\":\"" + type + "\",\"changeState\":\"0\","
                + "\"fromUuid\":\"" + from + "\",\"toUuid\":\"" + to + "\",\"attributes\":["
                + (order == null ? "" : "{\"name\":\"PLMInstance.V_TreeOrder\",\"value\":\"" + order + "\"}") + "]}";
    }

    /** Saves a payload by R1 and answers the physicalids by uuid. */
    static Map<String, String> save(String payload) throws Exception {
        Answer answer = patch("/", payload);
        assertEquals(200, answer.status(), answer.body());
        Map<String, String> pids = new HashMap<>();
        collect(answer.json(), pids);
        return pids;
    }

    private static void collect(JsonValue value, Map<String, String> pids) {
        if (value instanceof JsonObject object) {
            if (object.containsKey("uuid") && object.containsKey("physicalid")) {
                pids.put(object.getString("uuid"), object.getString("physicalid"));
            }
            object.values().forEach(v -> collect(v, pids));
        }
        else if (value instanceof JsonArray array) {
            array.forEach(v -> collect(v, pids));
        }
    }

    /** Root with instances of A (order 2) and B (order 1), reordered: answers the physicalids by uuid. */
    static Map<String, String> twoLevels() throws Exception {
        return save("{\"rootObjects\":[" + reference("r", "Root", "RFLVPMLogicalReference", "\"instances\":["
                + instance("Instance", "RFLVPMLogicalInstance", "i1", "r", "a", "2") + ","
                + instance("Instance", "RFLVPMLogicalInstance", "i2", "r", "b", "1") + "]") + "," + reference("a", "A")
                + "," + reference("b", "B") + "],\"toReorderChildrenRefsUUIDs\":[\"r\"]}");
    }

    static List<Bus> children(String parent) {
        return Store.INSTANCE.connectionsFrom(parent);
    }

    static Object attribute(String physicalid, String name) {
        return Store.INSTANCE.get(physicalid).attributes.get(name);
    }

    @Test
    void r1SavesReferencesInstancesOrderAttributesAndDeletes() throws Exception {
        Answer answer = post("/", "{\"rootObjects\":[" + reference("r2", "Controller") + "]}");
        JsonObject saved = ((JsonObject) answer.json()).getJsonArray("rootObjects").getJsonObject(0);
        assertEquals("Controller", attribute(saved.getString("physicalid"), "PLMEntity.V_Name"));
        assertTrue(saved.getJsonArray("attributes").stream().anyMatch(a -> "owner".equals(((JsonObject) a).getString("name"))));
        assertEquals("1", saved.getString("changeState"));

        Map<String, String> p = twoLevels();
        assertEquals(List.of(p.get("i2"), p.get("i1")), children(p.get("r")).stream().map(b -> b.physicalid).collect(Collectors.toList()));
        assertEquals(p.get("a"), Store.INSTANCE.get(p.get("i1")).to);

        FLServerClient.send("PATCH", "/", "{\"rootObjects\":[{\"className\":\"Reference\",\"uuid\":\"r\",\"physicalid\":\"" + p.get("r")
                + "\",\"changeState\":\"2\",\"attributes\":[{\"name\":\"PLMEntity.V_description\",\"value\":\"changed\"}],\"instances\":"
                + "[{\"className\":\"Instance\",\"uuid\":\"i2\",\"physicalid\":\"" + p.get("i2") + "\",\"changeState\":\"3\",\"fromUuid\":"
                + "\"r\",\"attributes\":[]}]}]}", "Change-Id", "CA-42");
        assertEquals("changed", attribute(p.get("r"), "PLMEntity.V_description"));
        List<String> log = Store.INSTANCE.changeLog();
        assertEquals(List.of("BEGIN MODIFY change CA-42 by admin_platform", "Update object " + p.get("r"), "END"),
                log.subList(log.size() - 3, log.size()));
        assertEquals(List.of(p.get("i1")), children(p.get("r")).stream().map(b -> b.physicalid).collect(Collectors.toList()));
    }

    @Test
    void r1AnswersObjectsWithoutUuidAndSkipsRootObjectsOfOtherClasses() throws Exception {
        Answer answer = patch("/", "{\"rootObjects\":[{\"className\":\"Reference\",\"type\":\"RFLVPMLogicalReference\","
                + "\"changeState\":\"0\",\"attributes\":[{\"name\":\"PLMEntity.V_Name\",\"value\":\"NoUuid\"}]}]}");
        assertEquals(200, answer.status(), answer.body());
        String pid = ((JsonObject) answer.json()).getJsonArray("rootObjects").getJsonObject(0).getString("physicalid");
        assertEquals("NoUuid", attribute(pid, "PLMEntity.V_Name"));

        answer = patch("/", "{\"rootObjects\":[" + reference("r", "Kept") + ",{\"className\":\"Instance\",\"uuid\":\"x\"}]}");
        assertEquals(200, answer.status(), answer.body());
        JsonArray roots = ((JsonObject) answer.json()).getJsonArray("rootObjects");
        assertEquals(1, roots.size());
        assertEquals("Kept", attribute(roots.getJsonObject(0).getString("physicalid"), "PLMEntity.V_Name"));
    }

    @Test
    void r1AsyncAnswersATaskWhoseResultIsTheSavedModel() throws Exception {
        Answer answer = patch("/", "{\"asyncMode\":true,\"waitingTime\":0,\"rootObjects\":[" + reference("r", "Later") + "]}");
        String taskId = ((JsonObject) answer.json()).getString("taskId", null);
        Answer result = answer; // a task already done when the call looks for it answers at once
        for (int i = 0; i < 50 && taskId != null; i++) {
            Thread.sleep(100);
            result = get("/asyncTaskResult/" + taskId + "?useDataContainer=true");
            taskId = ((JsonObject) result.json()).getString("taskId", null);
        }
        String pid = ((JsonObject) result.json()).getJsonArray("rootObjects").getJsonObject(0).getString("physicalid");
        assertEquals("Later", attribute(pid, "PLMEntity.V_Name"));
    }

    @Test
    void r1AsyncTaskEndingAfterItsAnswerKeepsItsError() throws Exception {
        String payload = "\"rootObjects\":[{\"className\":\"Reference\",\"uuid\":\"x\",\"physicalid\":\"none\",\"changeState\":\"2\",\"attributes\":[]}]}";
        Answer answer;
        synchronized (Store.INSTANCE) { // the task waits for the store until its request is answered
            answer = patch("/", "{\"asyncMode\":true,\"waitingTime\":0," + payload);
        }
        String taskId = ((JsonObject) answer.json()).getString("taskId");
        Answer result = get("/asyncTaskResult/" + taskId + "?waitingTime=10000");
        assertEquals(patch("/", "{" + payload).body(), result.body());
    }

    @Test
    void r2InitializesWithDefaultsAndRollsBack() throws Exception {
        int before = Store.INSTANCE.all().size();
        Answer answer = post("/initialization", "{\"rootObjects\":[{\"className\":\"Reference\",\"uuid\":\"n\",\"type\":\"RFLPLMFlowReference\","
                + "\"changeState\":\"0\",\"attributes\":[]}],\"toBeInitializedObjectsUUIDs\":[\"n\"]}");
        JsonObject object = ((JsonObject) answer.json()).getJsonArray("rootObjects").getJsonObject(0);
        assertTrue(object.getJsonArray("attributes").stream().anyMatch(a -> "RFLPLMFlowReference.V_Category".equals(((JsonObject) a)
                .getString("name")) && "1".equals(((JsonObject) a).getString("value"))));
        assertEquals(before, Store.INSTANCE.all().size());
    }

    @Test
    void r3r4r5CreateReferencesAndInstancesThenDelete() throws Exception {
        String root = ((JsonObject) post("/dslog/dslog:LogItem", "{\"references\":[{\"type\":\"RFLVPMLogicalReference\","
                + "\"attributes\":{\"PLMEntity.V_Name\":\"Controller\"}}]}").json()).getJsonArray("rootObjects").getJsonObject(0)
                .getString("physicalid");
        assertEquals("Controller", attribute(root, "PLMEntity.V_Name"));
        String path = "/dslog/dslog:LogItem/" + root + "/dslog:LogInstance";
        assertEquals(200, post(path, "{\"instances\":[{\"type\":\"RFLVPMLogicalInstance\",\"reference\":{\"type\":"
                + "\"RFLVPMLogicalReference\",\"attributes\":{\"PLMEntity.V_Name\":\"Sub\"}},\"attributes\":{}}]}").status());
        Bus sub = children(root).get(0);
        assertEquals("Sub", attribute(sub.to, "PLMEntity.V_Name"));
        assertEquals("Sub.1", sub.attributes.get("PLMInstance.PLM_ExternalID"));
        assertEquals(200, post(path, "{\"instances\":[{\"type\":\"RFLVPMLogicalInstance\",\"referencePhysicalid\":\"" + sub.to
                + "\",\"attributes\":{}}]}").status());
        assertEquals(2, children(root).size());

        assertEquals(200, post(path + "/delete", "[\"" + sub.physicalid + "\"]").status());
        assertNull(Store.INSTANCE.get(sub.physicalid));
        assertEquals(500, post(path + "/delete", "[\"" + sub.physicalid + "\"]").status());
        assertEquals(1, children(root).size());
    }

    /** Root exposes a system type S, holds an instance of A, which exposes S too, and the given connections; then
     * more root objects: answers the physicalids. */
    private Map<String, String> exposed(String connections, String more) throws Exception {
        return save("{\"rootObjects\":[" + reference("r", "Root", "RFLVPMLogicalReference", "\"instances\":["
                + instance("Instance", "RFLVPMLogicalInstance", "i1", "r", "a", null) + "],\"expositionInstances\":["
                + instance("ExpositionInstance", "RFLVPMSystemTypeExpositionInstance", "e0", "r", "s", null) + "],\"connections\":["
                + connections + "]") + "," + reference("a", "A", "RFLVPMLogicalReference", "\"expositionInstances\":["
                        + instance("ExpositionInstance", "RFLVPMSystemTypeExpositionInstance", "e1", "a", "s", null) + "]") + ","
                + reference("s", "S", "RFLVPMSystemTypeReference", null) + more + "]}");
    }

    private static String connection(String uuid, String type, String parent, String source, String target) {
        return "{\"className\":\"Connection\",\"uuid\":\"" + uuid + "\",\"type\":\"" + type + "\",\"changeState\":\"0\",\"parentUuid\":\""
                + parent + "\",\"sourcePath\":{\"uuid\":\"" + uuid + "s\",\"uuids\":[" + source + "]},\"targetPath\":{\"uuid\":\"" + uuid
                + "t\",\"uuids\":[" + target + "]},\"attributes\":[]}";
    }

    @Test
    void r6r7CreateTwoConnectionsThenDeleteOne() throws Exception {
        Map<String, String> p = exposed("", "");
        String connection = "{\"type\":\"RFLVPMLogicalConnection\",\"extremity1\":[{\"LogicalInstance\":\"" + p.get("i1")
                + "\"},{\"SystemTypeExpositionInstance\":\"" + p.get("e1") + "\"}],\"extremity2\":[{\"SystemTypeExpositionInstance\":\""
                + p.get("e0") + "\"}],\"attributes\":{}}";
        String path = "/dslog/dslog:LogItem/" + p.get("r") + "/dslog:LogConnection";
        assertEquals(200, post(path, "{\"connections\":[" + connection + "," + connection + "]}").status());
        List<Bus> connections = children(p.get("r")).stream().filter(b -> b.type.equals("VPLMrel/PLMConnection/V_Owner"))
                .map(b -> Store.INSTANCE.get(b.to)).collect(Collectors.toList());
        assertEquals(2, connections.size());
        assertEquals(List.of(p.get("i1"), p.get("e1")), connections.get(0).paths.get(0).elements);
        assertEquals(List.of(p.get("e0")), connections.get(0).paths.get(1).elements);

        assertEquals(200, post(path + "/delete", "[\"" + connections.get(0).physicalid + "\"]").status());
        assertNull(Store.INSTANCE.get(connections.get(0).physicalid));
        assertNotNull(Store.INSTANCE.get(connections.get(1).physicalid));
    }

    @Test
    void r8UpdatesAttributesByAllRoutes() throws Exception {
        Map<String, String> p = twoLevels();
        String item = "/dslog/dslog:LogItem/";
        String instances = item + p.get("r") + "/dslog:LogInstance/";
        String[][] calls = {
            { item + "attributes", "{\"objects\":[{\"physicalid\":\"" + p.get("a") + "\",\"attributes\":{\"PLMEntity.V_description\":\"%s\"}}]}", "a" },
            { item + p.get("a") + "/attributes", "{\"attributes\":{\"PLMEntity.V_description\":\"%s\"}}", "a" },
            { instances + "attributes", "{\"objects\":[{\"physicalid\":\"" + p.get("i1") + "\",\"attributes\":{\"PLMInstance.V_description\":\"%s\"}}]}", "i1" },
            { instances + p.get("i1") + "/attributes", "{\"attributes\":{\"PLMInstance.V_description\":\"%s\"}}", "i1" } };
        for (String[] call : calls) {
            for (String method : List.of("PATCH", "POST")) {
                String value = method + call[0];
                assertEquals(200, FLServerClient.send(method, call[0], String.format(call[1], value)).status());
                assertEquals(value, attribute(p.get(call[2]), call[2].equals("a") ? "PLMEntity.V_description" : "PLMInstance.V_description"));
            }
        }
        Answer unknown = post(item + p.get("a") + "/attributes", "{\"attributes\":{\"PLMEntity.V_Unknown\":\"x\"}}");
        assertEquals(500, unknown.status());
        assertTrue(unknown.body().contains("Cannot find attribute PLMEntity.V_Unknown"));
    }

    @Test
    void r9AddsThenRemovesAnExtension() throws Exception {
        String a = twoLevels().get("a");
        String path = "/dslog/dslog:LogItem/" + a + "/extension";
        assertEquals(200, post(path, "{\"extensionName\":\"FLSampleExtension\"}").status());
        assertTrue(Store.INSTANCE.get(a).interfaces.contains("FLSampleExtension"));
        assertEquals(200, post(path + "/remove", "{\"extensionName\":\"FLSampleExtension\"}").status());
        assertFalse(Store.INSTANCE.get(a).interfaces.contains("FLSampleExtension"));
    }

    @Test
    void r1SavesAStreamContainerWithAPathAndAnImplementLink() throws Exception {
        Map<String, String> p = save("{\"rootObjects\":[" + reference("r", "Root", "RFLVPMLogicalReference", "\"instances\":["
                + instance("Instance", "RFLVPMLogicalInstance", "i1", "r", "a", null) + "],\"relations\":[{\"className\":\"Relationship\","
                + "\"uuid\":\"sr\",\"type\":\"FLStreamRelation\",\"changeState\":\"0\",\"fromUuid\":\"r\",\"toUuid\":\"sc\",\"attributes\":[]}]")
                + "," + reference("a", "A") + ",{\"className\":\"Entity\",\"uuid\":\"sc\",\"type\":\"FLStreamContainer\",\"changeState\":\"0\","
                + "\"attributes\":[{\"name\":\"Title\",\"value\":\"Streams\"}],\"paths\":[{\"uuid\":\"p1\",\"type\":\"FLPath\",\"uuids\":[\"i1\"],"
                + "\"attributes\":[{\"name\":\"flAppId\",\"value\":\"app1\"}]}]},"
                + reference("f", "F", "RFLPLMFunctionalReference", "\"connections\":["
                        + connection("k", "RFLPLMImplementConnection", "f", "\"f\"", "\"r\"") + "]") + "]}");
        Bus container = Store.INSTANCE.get(p.get("sc"));
        assertEquals("Streams", container.attributes.get("Title"));
        assertEquals(List.of(p.get("i1")), container.paths.get(0).elements);
        assertEquals("app1", container.paths.get(0).attributes.get("flAppId"));
        assertTrue(children(p.get("r")).stream().anyMatch(b -> b.type.equals("FLStreamRelation") && b.to.equals(p.get("sc"))));
        Bus link = Store.INSTANCE.get(p.get("k"));
        assertEquals("RFLPLMImplementConnection", link.type);
        assertEquals(List.of(p.get("r")), link.paths.get(1).elements);
    }

    /** Implement links of one type from a functional instance, one to a logical instance and one to a logical connection. */
    @Test
    void r1SavesImplementLinksToAnInstanceAndToAConnection() throws Exception {
        String link = "RFLPLMImplementConnection";
        Map<String, String> p = exposed(connection("cx", "RFLVPMLogicalConnection", "r", "\"i1\",\"e1\"", "\"e0\""), ","
                + reference("f", "F", "RFLPLMFunctionalReference", "\"instances\":[" + instance("Instance", "RFLPLMFunctionalInstance",
                        "fi", "f", "g", null) + "],\"connections\":[" + connection("k1", link, "f", "\"fi\"", "\"i1\"") + ","
                        + connection("k2", link, "f", "\"fi\"", "\"cx\"") + "]") + "," + reference("g", "G", "RFLPLMFunctionalReference", null));
        assertEquals(List.of(List.of(p.get("fi")), List.of(p.get("i1"))),
                Store.INSTANCE.get(p.get("k1")).paths.stream().map(path -> path.elements).collect(Collectors.toList()));
        assertEquals(List.of(List.of(p.get("fi")), List.of(p.get("cx"))),
                Store.INSTANCE.get(p.get("k2")).paths.stream().map(path -> path.elements).collect(Collectors.toList()));
    }

    /** A Java caller adds an instance under references it has, unchanged, without their attribute lists (R1 chain). */
    @Test
    void r1SavesUnderUnchangedReferencesWithoutAttributeList() throws Exception {
        Map<String, String> p = twoLevels();
        DataContainer model = FLJsonSerializer.deserializeContainer("{\"rootObjects\":[{\"className\":\"Reference\",\"uuid\":\"r\","
                + "\"physicalid\":\"" + p.get("r") + "\",\"changeState\":\"1\",\"instances\":[" + instance("Instance",
                "RFLVPMLogicalInstance", "i3", "r", "a", null) + "]},{\"className\":\"Reference\",\"uuid\":\"a\",\"physicalid\":\""
                + p.get("a") + "\",\"changeState\":\"1\"}]}");
        model.rootObjects.forEach(reference -> reference.attributes = null);
        FLAuthoring.getFLAuthoring().saveModel(new Context("admin_platform", "VPLMProjectLeader.Company Name.Common Space"), model);
        String i3 = ((Reference) model.rootObjects.get(0)).instances.get(0).physicalid;
        assertEquals(List.of(p.get("i2"), p.get("i1"), i3), children(p.get("r")).stream().map(b -> b.physicalid).collect(Collectors.toList()));
    }

    private static String replace(boolean allOrNothing, Map<String, String> p, String second) {
        return "{\"bAllOrNothing\":" + allOrNothing + ",\"operations\":[{\"operationId\":\"op1\",\"instance\":\"" + p.get("i1")
                + "\",\"isInstanceOf\":\"" + p.get("c") + "\",\"hasParent\":\"" + p.get("r") + "\"},{\"operationId\":\"op2\","
                + "\"instance\":\"" + p.get("i2") + "\",\"isInstanceOf\":\"" + p.get(second) + "\",\"hasParent\":\"" + p.get("r") + "\"}]}";
    }

    /** Root with instances of A and B; C, D (logical) and F (functional) to replace them by. */
    private static Map<String, String> replaceable() throws Exception {
        return save("{\"rootObjects\":[" + reference("r", "Root", "RFLVPMLogicalReference", "\"instances\":["
                + instance("Instance", "RFLVPMLogicalInstance", "i1", "r", "a", null) + ","
                + instance("Instance", "RFLVPMLogicalInstance", "i2", "r", "b", null) + "]") + "," + reference("a", "A") + ","
                + reference("b", "B") + "," + reference("c", "C") + "," + reference("d", "D") + ","
                + reference("f", "F", "RFLPLMFunctionalReference", null) + "]}");
    }

    private static List<String> instancesOf(String parent) {
        return children(parent).stream().map(b -> b.to).collect(Collectors.toList());
    }

    @Test
    void r10ReplacesAllOrNothing() throws Exception {
        Map<String, String> p = replaceable();
        JsonObject report = (JsonObject) post("/authoring/replace", replace(true, p, "d")).json();
        assertEquals("success", report.getString("status"));
        JsonObject first = report.getJsonArray("results").getJsonObject(0);
        assertEquals(p.get("r"), first.getString("parent"));
        assertEquals(p.get("c"), first.getString("newReference"));
        assertEquals(List.of(p.get("c"), p.get("d")), instancesOf(p.get("r")));
        assertEquals(first.getString("newInstance"), children(p.get("r")).get(0).physicalid);

        p = replaceable();
        report = (JsonObject) post("/authoring/replace", replace(true, p, "f")).json();
        assertEquals("failure", report.getString("status"));
        assertEquals(List.of(p.get("a"), p.get("b")), instancesOf(p.get("r")));
    }

    @Test
    void r10ReplacesOneByOneAndCommitsTheGoodOnes() throws Exception {
        Map<String, String> p = replaceable();
        JsonArray results = ((JsonObject) post("/authoring/replace", replace(false, p, "f")).json()).getJsonArray("results");
        assertEquals("success", results.getJsonObject(0).getString("status"));
        assertEquals("failure", results.getJsonObject(1).getString("status"));
        assertEquals(List.of(p.get("c"), p.get("b")), instancesOf(p.get("r")));
        JsonStructure children = get("/" + p.get("r") + "/children?depthLevel=1&instances=true").json();
        assertTrue(children.toString().contains(results.getJsonObject(0).getString("newInstance")), children.toString());
        // 256 good operations are committed too
        String many = IntStream.range(0, 256).mapToObj(i -> instance("Instance", "RFLVPMLogicalInstance", "i" + i, "r", "a", null))
                .collect(Collectors.joining(","));
        Map<String, String> q = save("{\"rootObjects\":[" + reference("r", "Root", "RFLVPMLogicalReference", "\"instances\":[" + many + "]")
                + "," + reference("a", "A") + "," + reference("c", "C") + "]}");
        post("/authoring/replace", "{\"bAllOrNothing\":false,\"operations\":[" + IntStream.range(0, 256).mapToObj(i -> "{\"instance\":\""
                + q.get("i" + i) + "\",\"isInstanceOf\":\"" + q.get("c") + "\"}").collect(Collectors.joining(",")) + "]}");
        assertEquals(256, Collections.frequency(instancesOf(q.get("r")), q.get("c")));
    }
}
