/*
 * Saves a small logical structure once and expands it through the provider that the operation
 * provider names for Merge, then checks the returned nodes. PID maps the payload uuids to the
 * physicalids given by the save. saveStructure fills PID before any test runs, and every test
 * reads it. Each expand builds a fresh provider from the factory, using Merge options and the
 * fixed selects. Results are compared by physicalid, and child references are reached through the
 * instance level.
 */
package com.lanvebex.fl.modeler.provider.expand;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.lanvebex.fl.modeler.FLAuthoring;
import com.lanvebex.fl.modeler.data.er.AbstractObject;
import com.lanvebex.fl.modeler.data.plm.Reference;
import com.lanvebex.fl.modeler.util.DataContainer;
import com.lanvebex.fl.modeler.util.FLJsonSerializer;
import com.lanvebex.fl.modeler.provider.operation.FLOperationProvider;
import com.lanvebex.lifecycle.extensibility.CapabilityConstant;
import com.lanvebex.lifecycle.extensibility.ExpandOptions;
import com.lanvebex.lifecycle.extensibility.ExpandResult;
import com.lanvebex.lifecycle.extensibility.IAttributeSelect;
import com.lanvebex.lifecycle.extensibility.IExpandNode;
import com.lanvebex.lifecycle.extensibility.IExpandProvider;
import com.lanvebex.lifecycle.extensibility.IServiceLocator;
import com.lanvebex.lifecycle.extensibility.OperationType;

import matrix.db.Context;

/** The platform expands a logical structure through the FL operation provider and expand provider. */
public class FLExpandProviderTest {

    private static final Context CTX = new Context("admin_platform", "VPLMProjectLeader.Company Name.Common Space");

    /** Root -i1-> A -i3-> C, Root -i2-> B, and a logical connection k owned by Root from i1 to i2. */
    private static final String LOGICAL_STRUCTURE = """
        {"rootObjects":[
         {"className":"Reference","uuid":"r","type":"RFLVPMLogicalReference","changeState":"0","attributes":[],
          "instances":[
           {"className":"Instance","uuid":"i1","type":"RFLVPMLogicalInstance","changeState":"0","fromUuid":"r","toUuid":"a","attributes":[]},
           {"className":"Instance","uuid":"i2","type":"RFLVPMLogicalInstance","changeState":"0","fromUuid":"r","toUuid":"b","attributes":[]}],
          "connections":[{"className":"Connection","uuid":"k","type":"RFLVPMLogicalConnection","changeState":"0","parentUuid":"r","attributes":[],
           "sourcePath":{"className":"SemanticRelation","uuid":"s1","uuids":["i1"]},
           "targetPath":{"className":"SemanticRelation","uuid":"s2","uuids":["i2"]}}]},
         {"className":"Reference","uuid":"a","type":"RFLVPMLogicalReference","changeState":"0","attributes":[],
          "instances":[{"className":"Instance","uuid":"i3","type":"RFLVPMLogicalInstance","changeState":"0","fromUuid":"a","toUuid":"c","attributes":[]}]},
         {"className":"Reference","uuid":"b","type":"RFLVPMLogicalReference","changeState":"0","attributes":[]},
         {"className":"Reference","uuid":"c","type":"RFLVPMLogicalReference","changeState":"0","attributes":[]}]}""";

    private static final IAttributeSelect SELECT = new IAttributeSelect() {
        @Override
        public List<String> computeSelectBO() {
            return List.of("icon");
        }

        @Override
        public List<String> selectBO() {
            return List.of("ds6w:label");
        }

        @Override
        public List<String> selectRel() {
            return List.of();
        }
    };

    /** physicalids of the saved structure by payload uuid */
    private static final Map<String, String> PID = new HashMap<>();

    @BeforeAll
    public static void saveStructure() throws Exception {
        DataContainer out = FLAuthoring.getFLAuthoring().saveModel(CTX, FLJsonSerializer.deserializeContainer(LOGICAL_STRUCTURE));
        // Only the root references and their instances get PID entries. Connection k and its
        // semantic relations are never recorded, so PID.get("k") would be null.
        for (AbstractObject object : out.rootObjects) {
            Reference ref = (Reference) object;
            PID.put(ref.uuid, ref.physicalid);
            ref.instances.forEach(i -> PID.put(i.uuid, i.physicalid));
        }
    }

    private static ExpandResult expand(String pid, int levels) {
        // Uses an anonymous service locator that overrides nothing. Each call gets a new provider,
        // so no state carries over between expands.
        IExpandProvider provider = new FLExpandProviderFactory().create(new IServiceLocator() {
        });
        ExpandOptions options = new ExpandOptions();
        options.expandLevels = levels;
        options.operationType = OperationType.Merge;
        return provider.expand(CTX, List.of(pid), options, SELECT, List.of());
    }

    private static Map<String, String> typesByPid(ExpandResult result) {
        return result.getNodes().stream().collect(Collectors.toMap(IExpandNode::getPid, IExpandNode::getEnoviaType));
    }

    /** The references under a node, through its instances. */
    private static List<String> childReferences(IExpandNode node) {
        // Hops two levels, from the node to its instances and from each instance to its child. For
        // the root, i1 leads to a and i2 leads to b, giving [a, b]. The connection child adds
        // nothing here.
        return node.getChildren().stream().flatMap(i -> i.getChildren().stream()).map(IExpandNode::getPid)
                .collect(Collectors.toList());
    }

    @Test
    public void platformExpandsAStructureThroughTheProviders() {
        FLOperationProvider operations = new FLOperationProvider();
        // The operation provider must offer only Merge, and only the Expand capability for it.
        assertArrayEquals(new OperationType[] { OperationType.Merge }, operations.OperationType());
        UUID[] capabilities = operations.getCapabilites(OperationType.Merge);
        assertArrayEquals(new UUID[] { CapabilityConstant.Expand }, capabilities);
        FLExpandProviderFactory factory = new FLExpandProviderFactory();
        // The provider id resolved for (Merge, Expand) must equal the factory's id. This is what
        // ties the operation provider to this expand provider.
        assertEquals(factory.getId(), operations.getProviderId(OperationType.Merge, capabilities[0]).orElseThrow());

        // Two levels reach c through a and i3, so all four references come back.
        ExpandResult result = expand(PID.get("r"), 2);
        String ref = "RFLVPMLogicalReference";
        assertEquals(Map.of(PID.get("r"), ref, PID.get("a"), ref, PID.get("b"), ref, PID.get("c"), ref),
                typesByPid(result));
        IExpandNode root = result.getNodes().get(0);
        assertEquals(PID.get("r"), root.getPid());
        assertEquals(List.of(PID.get("i1"), PID.get("i2")), root.getChildren().stream()
                .filter(n -> n.getEnoviaType().equals("RFLVPMLogicalInstance")).map(IExpandNode::getPid)
                .collect(Collectors.toList()));
        assertEquals(List.of(PID.get("a"), PID.get("b")), childReferences(root));
        assertTrue(((IStructureObject) root).getAttributeValue("icon").endsWith("/I_RFLVPMLogicalReference.png"));

        // Expanding a 32-hex id that no save produced gives error code 3 and no nodes.
        ExpandResult unknown = expand("0123456789ABCDEF0123456789ABCDEF", 2);
        assertEquals(3, unknown.getErrorCode());
        assertTrue(unknown.getNodes().isEmpty());
    }

    /** Rule: the index truncates at expandLevels (none when 0). */
    @Test
    public void expandLevelsBoundTheDepthAndZeroExpandsAll() {
        // With one level, the result has r plus its direct children a and b. c sits two levels
        // down and is cut off.
        assertEquals(Set.of(PID.get("r"), PID.get("a"), PID.get("b")), typesByPid(expand(PID.get("r"), 1)).keySet());
        // Zero means no truncation, so c appears even though it is two levels deep.
        assertTrue(typesByPid(expand(PID.get("r"), 0)).containsKey(PID.get("c")));
    }

    /** Rule: an FL connection's Path goes on past its V_Owner relation to the connection, whose paths give the
     * object it points to; FLIndexExpand then navigates its owner (CVNavigate). */
    @Test
    public void connectionComesBackUnderItsOwnerPointingToItsTarget() {
        // Even at one level, connection k comes back as a child of its owner r, typed by its
        // V_Owner relation path. The cast to IStructureObject exposes its attributes.
        IStructureObject connection = expand(PID.get("r"), 1).getNodes().get(0).getChildren().stream()
                .map(n -> (IStructureObject) n)
                .filter(n -> n.getEnoviaType().equals("VPLMrel/PLMConnection/V_Owner/RFLVPMLogicalConnection"))
                .findFirst().orElseThrow();
        // The connection points to i2, the instance named by its target path, not to the reference
        // b behind it.
        assertEquals(PID.get("i2"), connection.getAttributeValue("to_sr_pid"));
    }
}
