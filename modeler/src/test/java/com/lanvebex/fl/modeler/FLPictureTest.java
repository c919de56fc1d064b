package com.lanvebex.fl.modeler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.lanvebex.fl.modeler.data.er.IdentifiableObject;
import com.lanvebex.fl.modeler.data.plm.RepReference;
import com.lanvebex.fl.modeler.itf.IFLAuthoring;
import com.lanvebex.fl.modeler.util.DataContainer;
import com.lanvebex.fl.modeler.util.FLJsonSerializer;
import com.lanvebex.fl.modeler.util.FcsItem;
import com.lanvebex.platform.standin.Bus;
import com.lanvebex.platform.standin.Store;

import jakarta.json.Json;
import jakarta.json.JsonObject;

import matrix.db.Context;

/** A check-in ticket, then a picture attached to a logical reference (and replaced). */
public class FLPictureTest {

    /**
     * Follows the RFLVPMLogicalRepInstance connections from the reference to the representation
     * buses they point to.
     */
    private static List<Bus> pictures(String ref) {
        return Store.INSTANCE.connectionsFrom(ref).stream().filter(c -> c.type.equals("RFLVPMLogicalRepInstance"))
                .map(c -> Store.INSTANCE.get(c.to)).collect(Collectors.toList());
    }

    /**
     * Saves one reference with no attributes and answers its physicalid.
     */
    private static String reference(Context ctx, IFLAuthoring authoring) throws Exception {
        DataContainer out = authoring.saveModel(ctx, FLJsonSerializer.deserializeContainer(
                "{\"rootObjects\":[{\"className\":\"Reference\",\"uuid\":\"r\",\"type\":\"RFLVPMLogicalReference\","
                        + "\"changeState\":\"0\",\"attributes\":[]}]}"));
        return ((IdentifiableObject) out.rootObjects.get(0)).physicalid;
    }

    @Test
    public void ticketThenPictureOnALogicalReference() throws Exception {
        Context ctx = new Context("admin_platform", "VPLMProjectLeader.Company Name.Common Space");
        IFLAuthoring authoring = FLAuthoring.getFLAuthoring();
        String ref = reference(ctx, authoring);
        // Every expected URL starts with the session's connect string.
        String url = ctx.getSession().getConnectString();

        JsonObject ticket = Json.createReader(new StringReader(authoring.getCheckinTicket(ctx, "STORE", 0))).readObject();
        assertFalse(ticket.getString("ticketStr").isEmpty());
        // For a connect string U and store STORE, actionURL is
        // U/fcs/servlet/fcs/checkin?store=STORE.
        assertEquals(url + "/fcs/servlet/fcs/checkin?store=STORE", ticket.getString("actionURL"));
        assertEquals(url, ticket.getString("mcsURL"));

        // no picture yet: setPicture creates the Picture_Log representation and checks the file in on it
        DataContainer first = authoring.setPicture(ctx, "STORE", new FcsItem(ref, null, "front.jpg", "receipt-1", "md5-1"));
        List<Bus> pictures = pictures(ref);
        // For example, the URL is U/fcs/servlet/fcs/file?oid=<representation
        // id>&format=jpg&file=front.jpg.
        assertEquals(url + "/fcs/servlet/fcs/file?oid=" + pictures.get(0).physicalid + "&format=jpg&file=front.jpg",
                first.rootObjects.stream().filter(o -> o instanceof RepReference).map(o -> ((RepReference) o).stream).findFirst().orElseThrow());
        assertEquals(1, pictures.size());
        assertEquals("Picture_Log", pictures.get(0).type);
        // The recorded file has size "0" and names the store given to setPicture.
        assertEquals(List.of(Map.of("name", "front.jpg", "format", "jpg", "size", "0", "store", "STORE")),
                pictures.get(0).files);

        // a picture: setPicture finds it (navigation) and replaces its file; the answer gives its URL
        DataContainer dc = authoring.setPicture(ctx, "STORE", new FcsItem(ref, null, "back.png", "receipt-2", "md5-2"));
        // The second call reuses the same representation instead of adding one.
        assertEquals(pictures, pictures(ref));
        // The file list now holds only the new file; the old one was replaced, not kept.
        assertEquals(List.of("back.png"), pictures.get(0).files.stream().map(f -> f.get("name")).collect(Collectors.toList()));
        RepReference rep = (RepReference) dc.rootObjects.stream().filter(o -> o instanceof RepReference).findFirst().orElseThrow();
        assertEquals(url + "/fcs/servlet/fcs/file?oid=" + pictures.get(0).physicalid + "&format=png&file=back.png", rep.stream);
    }

    /** The format of a picture file is what follows the last dot of its name; a name without a dot has none. */
    @Test
    public void pictureFormatFollowsTheLastDot() throws Exception {
        Context ctx = new Context("admin_platform", "VPLMProjectLeader.Company Name.Common Space");
        IFLAuthoring authoring = FLAuthoring.getFLAuthoring();
        String ref = reference(ctx, authoring);
        // "front.view.jpg" gives format "jpg", since only the text after the last dot counts.
        authoring.setPicture(ctx, "STORE", new FcsItem(ref, null, "front.view.jpg", "receipt-1", "md5-1"));
        assertEquals("jpg", pictures(ref).get(0).files.get(0).get("format"));
        // With no dot, the format is "".
        authoring.setPicture(ctx, "STORE", new FcsItem(ref, null, "scan", "receipt-2", "md5-2"));
        assertEquals(Map.of("name", "scan", "format", "", "size", "0", "store", "STORE"), pictures(ref).get(0).files.get(0));
    }

    /** In a transaction of its caller, setPicture leaves it open: the caller's abort undoes the picture. */
    @Test
    public void pictureInTheCallersTransaction() throws Exception {
        Context ctx = new Context("admin_platform", "VPLMProjectLeader.Company Name.Common Space");
        IFLAuthoring authoring = FLAuthoring.getFLAuthoring();
        String ref = reference(ctx, authoring);
        // The transaction is opened by the test, not by setPicture.
        ctx.start(true);
        authoring.setPicture(ctx, "STORE", new FcsItem(ref, null, "front.jpg", "receipt-1", "md5-1"));
        assertTrue(ctx.isTransactionActive());
        // After the abort, no representation is left on the reference.
        ctx.abort();
        assertEquals(List.of(), pictures(ref));
    }
}
