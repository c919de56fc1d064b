// Stand-in for the 3DSpace platform: attribute access (IAttributesAccess) on the objects and connections
// of the in-memory store: the values of the dictionary attributes of their type and interfaces, basics
// (owner, organization, project, policy, current, reserved, reservedby, modified) included.
package com.lanvebex.platform.standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.IAttributesAccess;
import com.lanvebex.platform.model.itf.nav.INavBus;

import matrix.db.Context;

public class AttributeService implements IAttributesAccess {

    public static final AttributeService INSTANCE = new AttributeService();

    /** The attributes of a bus: those of its type and of its interfaces, or the ones asked. */
    public Map<IPLMDictionaryPublicAttributeItf, Object> read(Context context, Bus bus,
            List<? extends IPLMDictionaryPublicAttributeItf> asked) {
        Map<IPLMDictionaryPublicAttributeItf, Object> values = new HashMap<>();
        if (asked == null) {
            Map<String, Dictionary.Attribute> all = new LinkedHashMap<>();
            Dictionary.Entity type = Dictionary.INSTANCE.get(bus.type);
            if (type != null) {
                type.allAttributes(true).forEach(a -> all.put(a.getFullName(context), a));
            }
            for (String itf : bus.interfaces) {
                Dictionary.Entity entity = Dictionary.INSTANCE.get(itf);
                if (entity != null) {
                    entity.allAttributes(true).forEach(a -> all.put(a.getFullName(context), a));
                }
            }
            asked = List.copyOf(all.values());
        }
        for (IPLMDictionaryPublicAttributeItf attribute : asked) {
            Object value = bus.get(((Dictionary.Attribute) attribute).getFullName(context));
            values.put(attribute, value != null ? value : ((Dictionary.Attribute) attribute).defaultValue());
        }
        return values;
    }

    private Bus bus(INavBus navBus) throws CommonWebException {
        Bus bus = Store.INSTANCE.get(navBus);
        if (bus == null) {
            throw new CommonWebException("ObjectNotFound", "Object " + Store.pid(navBus) + " not found");
        }
        return bus;
    }

    @Override
    public Map<IPLMDictionaryPublicAttributeItf, Object> getAllNavBusPublicAttributes(Context context, INavBus navBus)
            throws CommonWebException {
        return read(context, bus(navBus), null);
    }

    @Override
    public Map<IPLMDictionaryPublicAttributeItf, Object> getNavBusPublicAttributes(Context context, INavBus navBus,
            List<IPLMDictionaryPublicAttributeItf> attributes) throws CommonWebException {
        return read(context, bus(navBus), attributes);
    }

    /** The attributes of each bus that exists, by bus. */
    @Override
    public Map<INavBus, Map<IPLMDictionaryPublicAttributeItf, Object>> getNavBusPublicAttributes_bulk(Context context,
            List<INavBus> navBuses, List<IPLMDictionaryPublicAttributeItf> attributes) {
        Map<INavBus, Map<IPLMDictionaryPublicAttributeItf, Object>> result = new LinkedHashMap<>();
        for (INavBus navBus : navBuses) {
            Bus bus = Store.INSTANCE.get(navBus);
            if (bus != null) {
                result.put(navBus, read(context, bus, attributes));
            }
        }
        return result;
    }

    @Override
    public void setNavBusPublicAttributes_bulk(Context context,
            Map<INavBus, Map<IPLMDictionaryPublicAttributeItf, Object>> values) throws CommonWebException {
        for (Map.Entry<INavBus, Map<IPLMDictionaryPublicAttributeItf, Object>> entry : values.entrySet()) {
            write(context, bus(entry.getKey()), entry.getValue());
        }
    }

    /** Sets attribute values on a bus, the change undone if the context's transaction aborts. */
    public void write(Context context, Bus bus, Map<? extends IPLMDictionaryPublicAttributeItf, Object> values) {
        Store.INSTANCE.touch(context, bus);
        for (Map.Entry<? extends IPLMDictionaryPublicAttributeItf, Object> value : values.entrySet()) {
            bus.set(((Dictionary.Attribute) value.getKey()).getFullName(context), value.getValue());
        }
    }
}
