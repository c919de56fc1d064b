/*
 * Checks preference properties for two users, alice and bob. User preferences are visible only to
 * the user who saved them, while global preferences are shared across users. The stored text and
 * its properties are kept separately. Names are found regardless of case, a removed property reads
 * as "", and a non-string property value is refused.
 */
package com.lanvebex.fl.modeler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.fl.modeler.itf.IFLPreference;

import jakarta.json.Json;
import jakarta.json.JsonValue;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.junit.jupiter.api.Test;

/** Preference properties over the platform's MQL: dataobjects per user, pages for all. */
class FLPreferenceTest {

    private final Context alice = new Context("alice", "VPLMProjectLeader.Company Name.Common Space");
    private final Context bob = new Context("bob", "VPLMProjectLeader.Company Name.Common Space");

    @Test
    void userPropertiesRoundTrip() throws Exception {
        IFLPreference prefs = FLUserPreference.getFLUserPreference();
        // Properties start empty even though the saved text is itself a JSON object.
        prefs.savePreference(alice, "props", "{\"a\": \"b c\"}");
        assertEquals(JsonValue.EMPTY_JSON_OBJECT, prefs.getProperties(alice, "props"));
        prefs.setProperty(alice, "props", "color", "dark blue");
        // setProperties merges into the existing "color"; the JSON comparison below ignores key
        // order.
        prefs.setProperties(alice, "props", Json.createObjectBuilder().add("size", "12").add("font", "Mono")
                .add("hint", "default value").build());
        assertEquals("dark blue", prefs.getProperty(alice, "props", "color"));
        assertEquals(Json.createObjectBuilder().add("color", "dark blue").add("size", "12").add("font", "Mono")
                .add("hint", "default value").build(), prefs.getProperties(alice, "props"));
        prefs.removeProperty(alice, "props", "size");
        assertEquals("", prefs.getProperty(alice, "props", "size"));
        // "Props" finds "props", and the saved text is unchanged by the property calls.
        assertEquals("{\"a\": \"b c\"}", prefs.getPreference(alice, "Props"));
    }

    @Test
    void userPreferencesBelongToTheirUser() throws Exception {
        IFLPreference prefs = FLUserPreference.getFLUserPreference();
        prefs.savePreference(alice, "mine", "1");
        // Saving again under the same name overwrites the text: "2" replaces "1".
        prefs.savePreference(alice, "mine", "2");
        assertEquals("2", prefs.getPreference(alice, "mine"));
        // For bob, alice's preference does not exist: reads answer false or null, and setProperty
        // throws.
        assertFalse(prefs.isExisting(bob, "Mine"));
        assertNull(prefs.getPreference(bob, "mine"));
        assertThrows(MatrixException.class, () -> prefs.setProperty(bob, "mine", "k", "v"));
        assertNull(prefs.getProperties(bob, "mine"));
        prefs.deletePreference(alice, "mine");
        assertNull(prefs.getPreference(alice, "mine"));
    }

    @Test
    void globalPreferencesAreShared() throws Exception {
        IFLPreference prefs = FLGlobalPreference.getFLGlobalPreference();
        // Quotes and "$1" in the text must come back unchanged, as the check below shows.
        prefs.savePreference(alice, "shared", "it's \"quoted\" $1");
        // Global preferences are shared, so bob sees alice's new, empty properties.
        assertEquals(JsonValue.EMPTY_JSON_OBJECT, prefs.getProperties(bob, "shared"));
        prefs.setProperties(alice, "shared", Json.createObjectBuilder().add("x", "1").add("y", "").build());
        prefs.setProperty(alice, "shared", "color", "dark blue");
        // A number value fails with ClassCastException; only string values are accepted.
        assertThrows(ClassCastException.class,
                () -> prefs.setProperties(alice, "shared", Json.createObjectBuilder().add("z", 2).build()));
        assertTrue(prefs.isExisting(bob, "Shared"));
        assertEquals("it's \"quoted\" $1", prefs.getPreference(bob, "shared"));
        assertEquals("dark blue", prefs.getProperty(bob, "shared", "color"));
        assertEquals(Json.createObjectBuilder().add("x", "1").add("y", "").add("color", "dark blue").build(),
                prefs.getProperties(bob, "shared"));
        // Bob's delete removes the preference for alice too.
        prefs.deletePreference(bob, "shared");
        assertFalse(prefs.isExisting(alice, "Shared"));
    }
}
