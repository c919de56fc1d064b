// Stand-in for the 3DSpace platform: the select expressions of the platform (physicalid, type, name,
// owner, current, attribute[X], interface, interface.kindof[X], format.file.name, paths[T].path.id, ...)
// evaluated on a bus of the in-memory store, each to its list of values.
package com.lanvebex.platform.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Selects {

    private Selects() {
    }

    public static List<String> values(Bus bus, String select) {
        List<String> values = new ArrayList<>();
        if (select.startsWith("attribute[") && select.endsWith("]")) {
            Object value = attribute(bus, select.substring(10, select.length() - 1));
            if (value != null) {
                values.add(value.toString());
            }
        }
        else if (select.startsWith("interface.kindof[") && select.endsWith("]")) {
            String kind = select.substring(17, select.length() - 1);
            for (String itf : bus.interfaces) {
                Dictionary.Entity entity = Dictionary.INSTANCE.get(itf);
                values.add(entity != null && entity.isKindOf(null, kind) ? "TRUE" : "FALSE");
            }
        }
        else if (select.equals("interface")) {
            values.addAll(bus.interfaces);
        }
        else if (select.startsWith("paths[") && select.endsWith("].path.id")) {
            String type = select.substring(6, select.length() - 9);
            bus.paths.stream().filter(p -> p.type.equals(type)).forEach(p -> values.add(p.id));
        }
        else if (select.startsWith("format")) {
            for (Map<String, String> file : bus.files) {
                String key = select.equals("format") ? "format" : select.equals("format.file") ? "name"
                        : select.substring("format.file.".length());
                values.add(file.get(key));
            }
        }
        else {
            String value = basic(bus, select);
            if (value != null) {
                values.add(value);
            }
        }
        return values;
    }

    /** The first value of a select, or "" if it has none. */
    public static String value(Bus bus, String select) {
        List<String> values = values(bus, select);
        return values.isEmpty() ? "" : values.get(0);
    }

    /** An attribute by its full name, or by its name alone (Title for FLStreamContainer.Title). */
    public static Object attribute(Bus bus, String name) {
        if (bus.attributes.containsKey(name)) {
            return bus.attributes.get(name);
        }
        return bus.attributes.entrySet().stream().filter(e -> e.getKey().endsWith("." + name))
                .map(Map.Entry::getValue).findFirst().orElse(null);
    }

    private static String basic(Bus bus, String select) {
        switch (select) {
            // Here id, logicalid and majorid all give the physicalid, whereas on the platform id
            // is the object id, which has its own form, and logicalid and majorid can be shared by
            // several objects across revisions.
            case "physicalid":
            case "id":
            case "logicalid":
            case "majorid":
                return bus.physicalid;
            case "type":
                return bus.type;
            case "name":
                return bus.name;
            case "revision":
                return bus.revision;
            case "vault":
                return bus.vault;
            case "updatestamp":
                return String.valueOf(bus.modified);
            case "description":
                return String.valueOf(bus.attributes.getOrDefault("description", ""));
            case "from.physicalid":
                return bus.from;
            case "to.physicalid":
                return bus.to;
            case "reserved":
                return bus.reservedby.isEmpty() ? "FALSE" : "TRUE";
            default:
                Object value = bus.get(select);
                return value == null ? null : value.toString();
        }
    }
}
