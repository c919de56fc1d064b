// Stand-in for the 3DSpace platform: one business object or connection of the in-memory Store.
package com.lanvebex.platform.standin;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Bus {

    /** Orders connections by their PLMInstance.V_TreeOrder attribute, unset ones last. */
    public static final Comparator<Bus> TREE_ORDER = Comparator.comparingDouble(Bus::treeOrder);

    public static final String TREE_ORDER_ATTRIBUTE = "PLMInstance.V_TreeOrder";

    /** The platform's date format, as the modeler reads it (AttributeUtil). */
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd@HH:mm:ss:z")
            .withZone(ZoneId.of("GMT"));

    public final String physicalid;
    public final boolean connection;
    public String type;
    public String name;
    public String revision = "A";
    public String owner;
    public String organization;
    public String project;
    public String policy;
    public String current;
    public String vault;
    public String reservedby = "";
    public long created = System.currentTimeMillis();
    public long modified = created;
    /** Connection ends (physicalids); null for business objects. */
    public String from;
    public String to;
    /** Attribute values by full name (e.g. PLMEntity.V_Name). */
    public final Map<String, Object> attributes = new LinkedHashMap<>();
    /** Interfaces (extensions) added to the object. */
    public final Set<String> interfaces = new LinkedHashSet<>();
    /** Checked-in files: each a map with name, format, size. */
    public final List<Map<String, String>> files = new ArrayList<>();
    /** Paths (semantic relations) held by the object: connection extremities, FLPaths. */
    public final List<PathRecord> paths = new ArrayList<>();

    public Bus(String physicalid, String type, boolean connection) {
        this.physicalid = physicalid;
        this.type = type;
        this.connection = connection;
    }

    /** A path held by an object: its id, type (e.g. FLPath, or a connection's role), the physicalids it
     * passes through, and its attributes. */
    public static final class PathRecord {
        public final String id = Store.newPhysicalid();
        public final String type;
        public final List<String> elements;
        public final Map<String, String> attributes = new LinkedHashMap<>();

        public PathRecord(String type, List<String> elements) {
            this.type = type;
            this.elements = elements;
        }
    }

    /** The value of an attribute: a basic from the object's fields, else its stored value. */
    public Object get(String fullName) {
        switch (fullName) {
            case "owner":
                return owner;
            case "organization":
                return organization;
            case "project":
                return project;
            case "policy":
                return policy;
            case "current":
                return current;
            case "reserved":
                return !reservedby.isEmpty();
            case "reservedby":
                return reservedby;
            case "modified":
                return DATE.format(Instant.ofEpochMilli(modified));
            case "originated":
                return DATE.format(Instant.ofEpochMilli(created));
            default:
                return attributes.get(fullName);
        }
    }

    /** Sets an attribute: a basic in the object's fields, else its stored value. */
    public void set(String fullName, Object value) {
        String text = value == null ? "" : value.toString();
        switch (fullName) {
            case "owner":
                owner = text;
                break;
            case "organization":
                organization = text;
                break;
            case "project":
                project = text;
                break;
            case "policy":
                policy = text;
                break;
            case "current":
                current = text;
                break;
            case "reservedby":
                reservedby = text;
                break;
            default:
                attributes.put(fullName, value);
        }
    }

    public boolean isConnection() {
        return connection;
    }

    public double treeOrder() {
        Object value = attributes.get(TREE_ORDER_ATTRIBUTE);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? Double.MAX_VALUE : Double.parseDouble(value.toString());
        }
        catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }

    Bus copy() {
        Bus copy = new Bus(physicalid, type, connection);
        copy.restore(this);
        return copy;
    }

    void restore(Bus other) {
        type = other.type;
        name = other.name;
        revision = other.revision;
        owner = other.owner;
        organization = other.organization;
        project = other.project;
        policy = other.policy;
        current = other.current;
        vault = other.vault;
        reservedby = other.reservedby;
        created = other.created;
        modified = other.modified;
        from = other.from;
        to = other.to;
        attributes.clear();
        attributes.putAll(other.attributes);
        interfaces.clear();
        interfaces.addAll(other.interfaces);
        files.clear();
        files.addAll(other.files);
        paths.clear();
        paths.addAll(other.paths);
    }
}
