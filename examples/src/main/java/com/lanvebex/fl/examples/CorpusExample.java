package com.lanvebex.fl.examples;

import java.util.List;
import java.util.Map;

import com.lanvebex.fl.modeler.corpus.itf.FLInstanceInfo;
import com.lanvebex.fl.modeler.corpus.itf.FLReferenceInfo;
import com.lanvebex.fl.modeler.corpus.itf.IFLCorpusAuthoring;
import com.lanvebex.fl.modeler.corpus.itf.IFLCorpusNavigation;
import com.lanvebex.fl.modeler.corpus.services.FLCorpusServicesProvider;

import matrix.db.Context;

/**
 * The corpus library as a caller uses it: a small logical structure made and read back through the corpus
 * services, in one transaction of a Context.
 */
public class CorpusExample {

    public static void main(String[] args) throws Exception {
        Context context = new Context("admin_platform", "VPLMProjectLeader.Company Name.Common Space");
        IFLCorpusAuthoring authoring = FLCorpusServicesProvider.getAuthoringServices();
        IFLCorpusNavigation navigation = FLCorpusServicesProvider.getNavigationServices();

        context.start(true);
        List<String> references = authoring.createLogicalReferences(context,
                List.of(reference("Vehicle"), reference("Engine"), reference("Brakes")));
        String vehicle = references.get(0);
        List<String> instances = authoring.createLogicalInstances(context,
                List.of(instance(vehicle, references.get(1)), instance(vehicle, references.get(2))));
        authoring.setAttributes(context, instances.get(0), Map.of("PLMInstance.V_description", "main engine"));

        Map<String, Map<String, String>> read = navigation.getObjectAttributes(context, instances,
                List.of("PLMInstance.PLM_ExternalID", "PLMInstance.V_description"));
        context.commit();

        System.out.println("Vehicle " + vehicle);
        read.forEach((physicalid, attributes) -> System.out.println("  instance " + physicalid + " " + attributes));
    }

    private static FLReferenceInfo reference(String name) {
        FLReferenceInfo info = new FLReferenceInfo();
        info.setType("RFLVPMLogicalReference");
        info.setAttributes(Map.of("PLMEntity.V_Name", name));
        return info;
    }

    private static FLInstanceInfo instance(String parent, String reference) {
        FLInstanceInfo info = new FLInstanceInfo();
        info.setType("RFLVPMLogicalInstance");
        info.setAggregatingRefPhysicalid(parent);
        info.setAggregatedRefPhysicalid(reference);
        return info;
    }
}
