// Stand-in for the 3DSpace platform: a proxy (IMdProxy) of a business object to be created: its type,
// secondary type, extensions, owner and the attribute values set on it before creation.
package com.lanvebex.platform.standin;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.platform.model.itf.IMdProxy;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import matrix.db.Context;

public class Proxy implements IMdProxy {
    final String type;
    final List<String> interfaces = new ArrayList<>();
    final INavBusObject owner;
    final Map<IPLMDictionaryPublicAttributeItf, Object> attributes = new LinkedHashMap<>();

    Proxy(String type, INavBusObject owner) {
        this.type = type;
        this.owner = owner;
    }

    /** Keeps the values (KWE values unwrapped) of the attributes that the type or its interfaces have. */
    @Override
    public List<IPLMDictionaryPublicAttributeItf> setPublicAttributes(
            Hashtable<IPLMDictionaryPublicAttributeItf, Object> values) {
        List<IPLMDictionaryPublicAttributeItf> set = new ArrayList<>();
        values.forEach((attribute, value) -> {
            if (hasAttribute(attribute)) {
                attributes.put(attribute, value instanceof KweValue ? ((KweValue) value).value : value);
                set.add(attribute);
            }
        });
        return set;
    }

    private boolean hasAttribute(IPLMDictionaryPublicAttributeItf attribute) {
        List<String> types = new ArrayList<>(interfaces);
        types.add(type);
        return types.stream().map(Dictionary.INSTANCE::get)
                .anyMatch(e -> e != null && e.allAttributes(true).contains(attribute));
    }

    /** Creates the object this proxy describes. */
    Bus create(Context context) {
        Bus bus = Store.INSTANCE.create(context, type, null, null);
        bus.interfaces.addAll(interfaces);
        AttributeService.INSTANCE.write(context, bus, attributes);
        return bus;
    }

    /** A value of the knowledge language (KWE). */
    public static final class KweValue implements IKweValue {
        final Object value;

        KweValue(Object value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /** The factory of KWE values. */
    public static final IKweValueFactory KWE_FACTORY = new IKweValueFactory() {
        @Override
        public IKweValue createBoolean(Context context, Boolean value) {
            return new KweValue(value);
        }

        @Override
        public IKweValue createInteger(Context context, Integer value) {
            return new KweValue(value);
        }

        @Override
        public IKweValue createReal(Context context, Double value) {
            return new KweValue(value);
        }

        @Override
        public IKweValue createString(Context context, String value) {
            return new KweValue(value);
        }
    };
}
