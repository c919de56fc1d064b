/*
 * Saves a reference linked by an FLStreamRelation to a stream container titled "Streams". It then
 * plays the platform's Duplicate by creating same-named copies of both objects. The
 * copy-to-original table goes to Postprocess, and after commit only the container's copy is
 * expected to be renamed, to its own physicalid.
 */
package com.lanvebex.fl.modeler.lifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.lanvebex.fl.modeler.FLAuthoring;
import com.lanvebex.fl.modeler.util.FLJsonSerializer;
import com.lanvebex.lifecycle.itf.CompletionData;
import com.lanvebex.lifecycle.itf.CompletionObject;
import com.lanvebex.platform.standin.Bus;
import com.lanvebex.platform.standin.Store;

import matrix.db.Context;

/** The platform calls Postprocess after it duplicated an FL stream container (and a reference). */
public class FLStreamContainerLifeCycleTest {

    @Test
    public void renamesTheCopyOfAStreamContainerOnly() throws Exception {
        Context context = new Context("admin_platform", "VPLMProjectLeader.Company Name.Common Space");
        FLAuthoring.getFLAuthoring().saveModel(context, FLJsonSerializer.deserializeContainer("{\"rootObjects\":["
                + "{\"className\":\"Reference\",\"uuid\":\"r\",\"type\":\"RFLVPMLogicalReference\",\"changeState\":\"0\",\"attributes\":[],"
                + "\"relations\":[{\"className\":\"Relationship\",\"uuid\":\"sr\",\"type\":\"FLStreamRelation\",\"changeState\":\"0\","
                + "\"fromUuid\":\"r\",\"toUuid\":\"sc\",\"attributes\":[]}]},{\"className\":\"Entity\",\"uuid\":\"sc\","
                + "\"type\":\"FLStreamContainer\",\"changeState\":\"0\",\"attributes\":[{\"name\":\"Title\",\"value\":\"Streams\"}]}]}"));
        // reduce((a, b) -> b) keeps the last FLStreamContainer in the Store's listing.
        Bus container = Store.INSTANCE.all().stream().filter(b -> b.type.equals("FLStreamContainer")).reduce((a, b) -> b).get();
        // The reference is the source of the connection that ends at the container.
        Bus reference = Store.INSTANCE.get(Store.INSTANCE.connectionsTo(container.physicalid).get(0).from);

        // the platform's duplicate: copies with the same names
        context.start(true);
        // Copies are given their originals' names, as the platform's duplicate would do.
        Bus containerCopy = Store.INSTANCE.create(context, container.type, null, null);
        containerCopy.name = container.name;
        Bus referenceCopy = Store.INSTANCE.create(context, reference.type, null, null);
        referenceCopy.name = reference.name;
        Hashtable<String, CompletionData> table = new Hashtable<>();
        // Each key is a copy's id and each value lists its original's id.
        table.put(containerCopy.physicalid, new CompletionData(List.of(container.physicalid)));
        table.put(referenceCopy.physicalid, new CompletionData(List.of(reference.physicalid)));

        new FLStreamContainerLifeCycle().Postprocess(context, "Duplicate", true, new CompletionObject(table));
        context.commit();

        // The container's copy now carries its own physicalid as its name, while the reference
        // copy and the original container keep theirs.
        assertEquals(containerCopy.physicalid, Store.INSTANCE.get(containerCopy.physicalid).name);
        assertEquals(reference.name, Store.INSTANCE.get(referenceCopy.physicalid).name);
        assertEquals(container.name, Store.INSTANCE.get(container.physicalid).name);
    }
}
