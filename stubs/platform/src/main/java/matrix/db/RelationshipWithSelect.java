// Stand-in for the 3DSpace platform API: RelationshipWithSelect, the values of select expressions evaluated
// on a connection of the in-memory store.
package matrix.db;

import java.util.LinkedHashMap;
import java.util.Map;

import com.lanvebex.platform.standin.Bus;
import com.lanvebex.platform.standin.Selects;

import matrix.util.StringList;

public class RelationshipWithSelect {
    /** The value of each select expression. */
    public final Map<String, String> data = new LinkedHashMap<>();

    RelationshipWithSelect(Bus bus, StringList selects) {
        for (String select : selects) {
            data.put(select, Selects.value(bus, select));
        }
    }

    public String getSelectData(String select) {
        return data.get(select);
    }
}
