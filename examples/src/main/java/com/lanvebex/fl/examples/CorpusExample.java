/*
 * Builds a logical Vehicle with Engine and Brakes instances through the corpus services, inside
 * one transaction of a Context. It sets a description on the first instance and reads both
 * instances back before committing, then prints them. Then, through the modeler library, it asks
 * for a check-in ticket, attaches a picture to the vehicle, and edits the properties of a user
 * preference.
 */
package com.lanvebex.fl.examples;

import java.util.List;
import java.util.Map;

import com.lanvebex.fl.modeler.FLAuthoring;
import com.lanvebex.fl.modeler.FLUserPreference;
import com.lanvebex.fl.modeler.corpus.itf.FLInstanceInfo;
import com.lanvebex.fl.modeler.corpus.itf.FLReferenceInfo;
import com.lanvebex.fl.modeler.corpus.itf.IFLCorpusAuthoring;
import com.lanvebex.fl.modeler.corpus.itf.IFLCorpusNavigation;
import com.lanvebex.fl.modeler.corpus.services.FLCorpusServicesProvider;
import com.lanvebex.fl.modeler.data.plm.RepReference;
import com.lanvebex.fl.modeler.itf.IFLAuthoring;
import com.lanvebex.fl.modeler.itf.IFLPreference;
import com.lanvebex.fl.modeler.util.DataContainer;
import com.lanvebex.fl.modeler.util.FcsItem;

import matrix.db.Context;

/**
 * The corpus library as a caller uses it: a small logical structure made and read back through the corpus
 * services, in one transaction of a Context; then a picture of it (J6) and preference properties (J7) through
 * the modeler library.
 */
public class CorpusExample {

    public static void main(String[] args) throws Exception {
        Context context = new Context("admin_platform", "VPLMProjectLeader.Company Name.Common Space");
        IFLCorpusAuthoring authoring = FLCorpusServicesProvider.getAuthoringServices();
        IFLCorpusNavigation navigation = FLCorpusServicesProvider.getNavigationServices();

        // Everything up to the commit below runs in this one transaction, including the read-back.
        context.start(true);
        // The ids come back in input order, so index 0 is the vehicle, 1 the engine and 2 the
        // brakes.
        List<String> references = authoring.createLogicalReferences(context,
                List.of(reference("Vehicle"), reference("Engine"), reference("Brakes")));
        String vehicle = references.get(0);
        List<String> instances = authoring.createLogicalInstances(context,
                List.of(instance(vehicle, references.get(1)), instance(vehicle, references.get(2))));
        authoring.setAttributes(context, instances.get(0), Map.of("PLMInstance.V_description", "main engine"));

        // Reads only the external ID and the description, before the commit, so it sees the
        // description written just above.
        Map<String, Map<String, String>> read = navigation.getObjectAttributes(context, instances,
                List.of("PLMInstance.PLM_ExternalID", "PLMInstance.V_description"));
        context.commit();

        System.out.println("Vehicle " + vehicle);
        read.forEach((physicalid, attributes) -> System.out.println("  instance " + physicalid + " " + attributes));

        // J6: a check-in ticket, then a picture of the vehicle (setPicture answers its URL)
        IFLAuthoring modeler = FLAuthoring.getFLAuthoring();
        // The ticket is a JSON text holding ticketStr, actionURL and mcsURL, as the picture test
        // checks.
        System.out.println("Check-in ticket " + modeler.getCheckinTicket(context, "STORE", 0));
        // The first FcsItem argument is the reference that gets the picture. Its format is the
        // text after the last dot of the file name, here "png".
        DataContainer picture = modeler.setPicture(context, "STORE", new FcsItem(vehicle, null, "vehicle.png", "upload-1", ""));
        // The picture's URL is carried in the stream field of the RepReference among the answered
        // root objects.
        picture.rootObjects.stream().filter(o -> o instanceof RepReference)
                .forEach(o -> System.out.println("Picture " + ((RepReference) o).stream));

        // J7: properties of a user preference
        IFLPreference preferences = FLUserPreference.getFLUserPreference();
        // The saved text is kept apart from the properties, which start as an empty object after
        // this call.
        preferences.savePreference(context, "examplePrefs", "{}");
        preferences.setProperty(context, "examplePrefs", "layout", "grid");
        preferences.setProperty(context, "examplePrefs", "theme", "dark");
        // Once removed, "theme" no longer appears in getProperties, and getProperty would answer
        // "" for it.
        preferences.removeProperty(context, "examplePrefs", "theme");
        System.out.println("Preference property " + preferences.getProperty(context, "examplePrefs", "layout")
                + ", all: " + preferences.getProperties(context, "examplePrefs"));
    }

    private static FLReferenceInfo reference(String name) {
        FLReferenceInfo info = new FLReferenceInfo();
        info.setType("RFLVPMLogicalReference");
        info.setAttributes(Map.of("PLMEntity.V_Name", name));
        return info;
    }

    /**
     * Same builder as in the corpus test: the parent aggregates the given reference.
     */
    private static FLInstanceInfo instance(String parent, String reference) {
        FLInstanceInfo info = new FLInstanceInfo();
        info.setType("RFLVPMLogicalInstance");
        info.setAggregatingRefPhysicalid(parent);
        info.setAggregatedRefPhysicalid(reference);
        return info;
    }
}
