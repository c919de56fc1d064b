// Stand-in for the 3DSpace platform API: BusinessObjectWithSelect, the values of select expressions
// evaluated on an object of the in-memory store.
package matrix.db;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lanvebex.platform.standin.Bus;
import com.lanvebex.platform.standin.Selects;

import matrix.util.StringList;

public class BusinessObjectWithSelect {
    private final Bus bus;
    /** The value of each select expression. */
    public final Map<String, String> data = new LinkedHashMap<>();

    BusinessObjectWithSelect(Bus bus, StringList selects) {
        this.bus = bus;
        for (String select : selects) {
            data.put(select, Selects.value(bus, select));
        }
    }

    public String getSelectData(String select) {
        return data.get(select);
    }

    public StringList getSelectDataList(String select) {
        List<String> values = Selects.values(bus, select);
        return values.isEmpty() ? null : new StringList(values);
    }

    public AttributeValues getAttributeValues(Context context, String name) {
        Object value = Selects.attribute(bus, name);
        return new AttributeValues(value == null ? "" : value.toString());
    }
}
