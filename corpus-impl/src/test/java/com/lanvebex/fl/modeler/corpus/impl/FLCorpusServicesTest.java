/*
 * Checks the corpus authoring and navigation services from FLCorpusServicesProvider as a library
 * caller would use them, against a Context. The first test builds a root with two children in one
 * transaction. It then reads their attributes, adds and removes an extension, replaces, reparents
 * and deletes instances, and checks the result after commit. The second test creates a reference,
 * attaches a model to it through MQL, and reads back a selected attribute and the attached models.
 * The attributes helper reads one object through the navigation services and is shared by both
 * tests.
 */
package com.lanvebex.fl.modeler.corpus.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.lanvebex.fl.modeler.corpus.itf.FLInstanceInfo;
import com.lanvebex.fl.modeler.corpus.itf.FLReferenceInfo;
import com.lanvebex.fl.modeler.corpus.itf.IFLCorpusAuthoring;
import com.lanvebex.fl.modeler.corpus.itf.IFLCorpusNavigation;
import com.lanvebex.fl.modeler.corpus.services.FLCorpusServicesProvider;

import matrix.db.Context;
import matrix.db.MQLCommand;

/** The corpus authoring and navigation services through FLCorpusServicesProvider, as a library caller uses it. */
public class FLCorpusServicesTest {

    /**
     * JUnit 5 creates a new test instance for each test method, so each test gets its own Context.
     */
    private final Context context = new Context("admin_platform", "VPLMProjectLeader.Company Name.Common Space");

    /**
     * Builds a logical reference that carries only its name attribute; its extension list stays at
     * the empty default.
     */
    private static FLReferenceInfo reference(String name) {
        FLReferenceInfo info = new FLReferenceInfo();
        info.setType("RFLVPMLogicalReference");
        info.setAttributes(Map.of("PLMEntity.V_Name", name));
        return info;
    }

    /**
     * The parent is set as the aggregating reference and the child as the aggregated one, so the
     * instance places the child under the parent.
     */
    private static FLInstanceInfo instance(String parent, String child) {
        FLInstanceInfo info = new FLInstanceInfo();
        info.setType("RFLVPMLogicalInstance");
        info.setAggregatingRefPhysicalid(parent);
        info.setAggregatedRefPhysicalid(child);
        return info;
    }

    /**
     * Passes null as the attribute selection, and the tests rely on getting every attribute back,
     * including extension attributes. An object that no longer exists must come back as an empty
     * map (see the checks after commit).
     */
    private Map<String, String> attributes(String physicalid) throws Exception {
        return FLCorpusServicesProvider.getNavigationServices()
                .getObjectAttributes(context, List.of(physicalid), null).get(physicalid);
    }

    @Test
    public void authoringCallsChangeTheStructure() throws Exception {
        IFLCorpusAuthoring authoring = FLCorpusServicesProvider.getAuthoringServices();
        context.start(true);
        // The answered ids follow the input order: index 0 is Root, 1 is A and 2 is B, and the
        // later calls rely on this.
        List<String> refs = authoring.createLogicalReferences(context,
                List.of(reference("Root"), reference("A"), reference("B")));
        List<String> instances = authoring.createLogicalInstances(context,
                List.of(instance(refs.get(0), refs.get(1)), instance(refs.get(0), refs.get(2))));
        assertEquals(2, instances.size());
        // Both instances sit under Root, and the second is expected to get an external ID ending
        // in ".1".
        assertTrue(attributes(instances.get(1)).get("PLMInstance.PLM_ExternalID").endsWith(".1"));

        authoring.setAttributes(context, instances.get(0), Map.of("PLMInstance.V_description", "first"));
        authoring.addExtensions(context, refs.get(1), List.of("FLSampleExtension"));
        assertTrue(attributes(refs.get(1)).containsKey("FLSampleExtension.V_Comment"));
        authoring.removeExtensions(context, refs.get(1), List.of("FLSampleExtension"));
        assertFalse(attributes(refs.get(1)).containsKey("FLSampleExtension.V_Comment"));

        // The replacement answers a new physicalid, and its description set just above must carry
        // over to it.
        String replaced = authoring.replaceLogicalInstance(context, instances.get(0), refs.get(2));
        assertNotEquals(instances.get(0), replaced);
        assertEquals("first", attributes(replaced).get("PLMInstance.V_description"));
        // Moves the second instance from Root to A. The check after commit expects the old id to
        // be empty, so the reparented instance is read through the id answered here.
        String reparented = authoring.reparentLogicalInstance(context, instances.get(1), refs.get(1));
        authoring.deleteLogicalInstances(context, List.of(replaced));
        // Every authoring call above runs before this commit, and the checks below read the
        // committed state.
        context.commit();

        assertEquals(Map.of(), attributes(replaced));
        assertEquals(Map.of(), attributes(instances.get(1)));
        assertFalse(attributes(reparented).isEmpty());
    }

    @Test
    public void navigationCallsReadAttributesAndAttachedModels() throws Exception {
        IFLCorpusNavigation navigation = FLCorpusServicesProvider.getNavigationServices();
        // Runs before context.start, so this reference is created outside the transaction opened
        // below.
        String root = FLCorpusServicesProvider.getAuthoringServices().createLogicalReferences(context,
                List.of(reference("Vehicle"))).get(0);
        context.start(true);
        // The id answered by MQL is later expected as the only key of getAttachedModels; $1 takes
        // the name built from the root's id.
        String model = MQLCommand.exec(context, "add bus Model $1 A", "Vehicle Model " + root);
        // A "Configuration Context" connection from the root to the model is what
        // getAttachedModels is expected to find.
        MQLCommand.exec(context, "add connection $1 from $2 to $3", "Configuration Context", root, model);
        context.commit();

        // With a selection, only the named attribute comes back: exactly
        // {PLMEntity.V_Name=Vehicle}.
        Map<String, Map<String, String>> attributes = navigation.getObjectAttributes(context, List.of(root),
                List.of("PLMEntity.V_Name"));
        assertEquals(Map.of("PLMEntity.V_Name", "Vehicle"), attributes.get(root));
        Map<String, Map<String, String>> models = navigation.getAttachedModels(context, root);
        assertEquals(Set.of(model), models.keySet());
        // The model was made under admin_platform, and its owner is expected to read as "Platform
        // Administrator".
        assertEquals("Platform Administrator", models.get(model).get("owner"));
    }
}
