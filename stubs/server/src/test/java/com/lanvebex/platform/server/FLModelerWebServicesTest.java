package com.lanvebex.platform.server;

import static com.lanvebex.platform.server.FLServerClient.get;
import static com.lanvebex.platform.server.FLServerClient.post;
import static com.lanvebex.platform.server.FLServerClient.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lanvebex.platform.server.FLServerClient.Answer;

import jakarta.json.JsonObject;

import java.io.File;
import java.util.Set;

import matrix.db.Context;
import matrix.db.MQLCommand;

import org.junit.jupiter.api.Test;

/** The REST jobs of JOBS.md over HTTP, against the server started in this JVM. */
class FLModelerWebServicesTest {

    private static final String PREF_JSON = "{\"preferenceFileName\":\"%s\",\"content\":\"{\\\"layout\\\":\\\"grid\\\"}\"}";

    private void savesAndReadsPreferences(String scope, String byJson) throws Exception {
        assertEquals(200, post("/preference/" + scope + "/r2xText", "any text, with 'quotes'").status());
        assertEquals("any text, with 'quotes'", get("/preference/" + scope + "/r2xText").body());
        assertEquals(200, post("/preference/" + byJson, String.format(PREF_JSON, "r2xJson")).status());
        assertEquals("{\"layout\":\"grid\"}", get("/preference/" + scope + "/r2xJson").body());
        assertEquals(404, get("/preference/" + scope + "/r2xNeverSaved").status());
    }

    @Test
    void r24UserPreferences() throws Exception {
        savesAndReadsPreferences("user", "userPref");
    }

    @Test
    void r25GlobalPreferences() throws Exception {
        savesAndReadsPreferences("global", "globalPref");
        assertEquals(500, post("/preference/globalPref", "{\"content\":\"no name\"}").status());
    }

    @Test
    void r26AutomaticSaveFollowsTheExpression() throws Exception {
        assertEquals(true, ((JsonObject) get("/parameterization/getAutomaticSave").json()).getBoolean("AutomaticSave"));
        Context admin = new Context("admin_platform", "VPLMAdmin.Company Name.Default");
        MQLCommand.exec(admin, "add expression OtbParameterARCAutomaticSave value false");
        try {
            Answer answer = get("/parameterization/getAutomaticSave");
            assertEquals(200, answer.status());
            assertEquals(false, ((JsonObject) answer.json()).getBoolean("AutomaticSave"));
        } finally {
            MQLCommand.exec(admin, "delete expression OtbParameterARCAutomaticSave");
        }
    }

    @Test
    void r22MasksOfTheTypesThatHaveOne() throws Exception {
        Answer answer = post("/masks", "[\"RFLVPMLogicalReference\",\"RFLVPMLogicalInstance\",\"VPMReference\"]");
        assertEquals(200, answer.status());
        JsonObject masks = (JsonObject) answer.json();
        assertEquals(Set.of("RFLVPMLogicalReference", "RFLVPMLogicalInstance"), masks.keySet());
        assertEquals("PLMEntity.V_Name", masks.getJsonObject("RFLVPMLogicalReference").getJsonObject("masks")
                .getJsonArray("READ").getJsonObject(0).getString("name"));
    }

    @Test
    void r22MasksOfARoleFromItsOwnFileWhichIsClosedAfter() throws Exception {
        // the role's file name has spaces, as the role has
        Answer answer = send("POST", "/masks", "[\"RFLVPMLogicalReference\"]", "SecurityContext",
                "VPLMReviewer.Company Name.Common Space");
        assertEquals(200, answer.status());
        assertEquals(Set.of("READ"), ((JsonObject) answer.json()).getJsonObject("RFLVPMLogicalReference")
                .getJsonObject("masks").keySet());
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(fd.getCanonicalPath().endsWith(".SecurityMask"), "mask file left open");
        }
    }

    @Test
    void r23AsyncMasksFetchedInTheSameSession() throws Exception {
        JsonObject started;
        int tries = 0;
        do { // a task that ends before the answer is answered at once: ask again
            started = (JsonObject) post("/masks?asyncMode=true&waitingTime=0", "[\"RFLVPMLogicalPort\"]").json();
        } while (!started.containsKey("taskId") && ++tries < 20);
        Answer result;
        long end = System.currentTimeMillis() + 10_000;
        do {
            result = get("/asyncTaskResult/" + started.getString("taskId"));
        } while (result.body().contains("AsyncTaskNotDone") && System.currentTimeMillis() < end);
        assertEquals(200, result.status());
        assertEquals(Set.of("RFLVPMLogicalPort"), ((JsonObject) result.json()).keySet());
        assertEquals(400, get("/asyncTaskResult/no-such-task").status());
    }

    @Test
    void r11CopyPasteNeedsALicence() throws Exception {
        Answer answer = post("/authoring/copypaste", "{\"bAllOrNothing\":true,\"operations\":[{\"mode\":\"CopyPaste\","
                + "\"source\":{\"isInstanceOf\":\"P2\",\"pathArray\":[\"P2\"]},\"target\":{\"isInstanceOf\":\"P1\","
                + "\"pathArray\":[\"P1\"],\"instanceType\":\"RFLVPMLogicalInstance\",\"instanceAttributes\":{}}}]}");
        assertEquals(500, answer.status());
        assertEquals("{\"status\":\"failure\",\"messages\":[\"You don't have the required license for this command.\"]}",
                answer.body());
    }
}
