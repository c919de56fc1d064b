package com.lanvebex.fl.modeler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.lanvebex.fl.modeler.data.er.IdentifiableObject;
import com.lanvebex.fl.modeler.data.plm.Reference;
import com.lanvebex.fl.modeler.util.DataContainer;
import com.lanvebex.fl.modeler.util.FLJsonSerializer;
import com.lanvebex.platform.model.services.AuthoringServicesProvider;
import com.lanvebex.platform.standin.Bus;
import com.lanvebex.platform.standin.Store;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import matrix.db.Context;

/**
 * Copy-paste behind the licence check: over HTTP the check always refuses, so these tests run the processing that
 * follows it in FLCopyPasteService.run (the services it sets, then _process_AllOrNothing).
 */
public class FLCopyPasteTest {

    /**
     * Each test saves its own structure through this new Context.
     */
    private final Context context = new Context("admin_platform", "VPLMProjectLeader.Company Name.Common Space");

    /** Root with one instance of A, Target with one instance of B: answers [Root, A, Target, rootInstance, targetInstance]. */
    private String[] structure() throws Exception {
        // The uuids only link objects inside this JSON: i1 goes from root to a, and t1 from target
        // to b. The indices below rely on saveModel answering the roots in this same order: root,
        // target, a, b.
        String json = "{\"rootObjects\":[" + reference("root", "Root", "\"instances\":[" + instance("i1", "root", "a") + "]")
                + "," + reference("target", "Target", "\"instances\":[" + instance("t1", "target", "b") + "]")
                + "," + reference("a", "A", null) + "," + reference("b", "B", null) + "]}";
        DataContainer saved = FLAuthoring.getFLAuthoring().saveModel(context, FLJsonSerializer.deserializeContainer(json));
        Reference root = (Reference) saved.rootObjects.get(0);
        Reference target = (Reference) saved.rootObjects.get(1);
        return new String[] { root.physicalid, ((IdentifiableObject) saved.rootObjects.get(2)).physicalid,
                target.physicalid, root.instances.get(0).physicalid, target.instances.get(0).physicalid };
    }

    private static String reference(String uuid, String name, String children) {
        // A changeState of "0" and one V_Name attribute; children, when given, adds the instances
        // array.
        return "{\"className\":\"Reference\",\"uuid\":\"" + uuid + "\",\"type\":\"RFLVPMLogicalReference\",\"changeState\":\"0\","
                + "\"attributes\":[{\"name\":\"PLMEntity.V_Name\",\"value\":\"" + name + "\"}]"
                + (children == null ? "" : "," + children) + "}";
    }

    private static String instance(String uuid, String from, String to) {
        return "{\"className\":\"Instance\",\"uuid\":\"" + uuid + "\",\"type\":\"RFLVPMLogicalInstance\",\"changeState\":\"0\","
                + "\"fromUuid\":\"" + from + "\",\"toUuid\":\"" + to + "\",\"attributes\":[]}";
    }

    private JsonObject process(String mode, String[] s) throws Exception {
        // By default, the pasted instance's type is named explicitly.
        return process(mode, s, "\"instanceType\":\"RFLVPMLogicalInstance\",");
    }

    private JsonObject process(String mode, String[] s, String instanceType) throws Exception {
        // The source is the Root instance s[3] of A, and the target path is Target itself. The
        // order puts the paste after s[4]. instanceType ends with its own comma, so passing ""
        // still leaves valid JSON.
        String request = "[{\"mode\":\"" + mode + "\",\"source\":{\"isInstanceOf\":\"" + s[1] + "\",\"pathArray\":[\"" + s[3]
                + "\"]},\"target\":{\"isInstanceOf\":\"" + s[2] + "\",\"pathArray\":[\"" + s[2]
                + "\"]," + instanceType + "\"instanceAttributes\":{},"
                + "\"order\":{\"after\":\"" + s[4] + "\"}}}]";
        // Sets the two static services that FLCopyPasteService.run would set before the
        // processing.
        Class<?> service = FLCopyPaste.FLCopyPasteService.class;
        set(service, "_cnxAuthoringServices", AuthoringServicesProvider.getConnectionAuthoringServices());
        set(service, "_reorderServices", AuthoringServicesProvider.getReorderServices());
        // Called before the operations are built from the request array.
        FLCopyPaste.Utils.openContext(context);
        FLCopyPaste.CopyPasteOperations operations = new FLCopyPaste.CopyPasteOperations(context,
                Json.createReader(new StringReader(request)).readArray());
        // _process_AllOrNothing is static, so it is invoked with a null receiver, and it answers a
        // JsonObjectBuilder.
        Method method = service.getDeclaredMethod("_process_AllOrNothing", Context.class, FLCopyPaste.CopyPasteOperations.class);
        method.setAccessible(true);
        return ((jakarta.json.JsonObjectBuilder) method.invoke(null, context, operations)).build();
    }

    /**
     * A null receiver only works for a static field.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Keeps the Store's connection order, which the tests use to check placement.
     */
    private static List<String> children(String parent) {
        return Store.INSTANCE.connectionsFrom(parent).stream().map(b -> b.physicalid).collect(Collectors.toList());
    }

    @Test
    public void copyPasteAddsAnOrderedInstanceAndKeepsTheSource() throws Exception {
        String[] s = structure();
        JsonObject report = process("CopyPaste", s);
        assertEquals("success", report.getString("status"), report.toString());
        String pasted = report.getJsonArray("results").getJsonObject(0).getString("childInstance");
        // The pasted instance must come right after Target's existing one and still point to A,
        // while Root keeps its own instance.
        assertEquals(List.of(s[4], pasted), children(s[2]));
        Bus instance = Store.INSTANCE.get(pasted);
        assertEquals(s[1], instance.to);
        assertEquals(List.of(s[3]), children(s[0]));
    }

    @Test
    public void cutPasteMovesTheInstance() throws Exception {
        String[] s = structure();
        JsonObject report = process("CutPaste", s);
        String pasted = report.getJsonArray("results").getJsonObject(0).getString("childInstance");
        assertEquals(List.of(s[4], pasted), children(s[2]));
        // A cut empties Root and removes the original instance from the Store.
        assertEquals(List.of(), children(s[0]));
        assertNull(Store.INSTANCE.get(s[3]));
    }

    @Test
    public void pasteWithoutInstanceTypeKeepsTheInstanceType() throws Exception {
        String[] s = structure();
        // With no instanceType in the request, the paste keeps the source instance's type.
        JsonObject report = process("CopyPaste", s, "");
        assertEquals("success", report.getString("status"), report.toString());
        String pasted = report.getJsonArray("results").getJsonObject(0).getString("childInstance");
        assertEquals("RFLVPMLogicalInstance", Store.INSTANCE.get(pasted).type);
    }
}
