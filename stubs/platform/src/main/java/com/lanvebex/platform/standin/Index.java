// Stand-in for the 3DSpace platform: the index queries (CVExpandV2, CVNavigate) answered from the in-memory
// store. An expand descends from a root through the connections that match the relation condition, and from
// the objects that match the object condition, down to a maximum distance; it answers each object and
// connection reached (by resourceid, with the selected index attributes) and each occurrence's Path. A
// navigate runs its primitives (navigate_to_rel, navigate_to_sr) from each input object and answers, per
// pattern, the objects of the pattern's types.
package com.lanvebex.platform.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import matrix.db.Context;

public final class Index {

    private static final Pattern TAXONOMY = Pattern.compile("flattenedtaxonomies:\"(?:rel)?types/(.+)\"");
    private static final Pattern ENCODED_CHAR = Pattern.compile("_(\\d+)_");

    private Index() {
    }

    // ---- expandV2 ----------------------------------------------------------------------------------

    /** {"batch":{"expands":[...]},"outputs":{...}} -> {"results":[resources..., {"Path":[...]}...]} */
    public static JsonObject expand(Context context, JsonObject payload) {
        JsonObject outputs = object(payload, "outputs");
        List<String> selectObject = strings(outputs, "select_object");
        List<String> selectRelation = strings(outputs, "select_relation");
        boolean icons = strings(object(outputs, "hits"), "predefined_computation").contains("icons");
        Map<String, JsonObject> resources = new LinkedHashMap<>();
        List<List<String>> paths = new ArrayList<>();
        for (JsonValue value : object(payload, "batch").getJsonArray("expands")) {
            JsonObject expand = (JsonObject) value;
            Bus root = Store.INSTANCE.get(object(expand, "root").getString("physical_id", null));
            if (root == null) {
                continue;
            }
            JsonObject graph = object(expand, "graph");
            List<String> relationTypes = condition(object(graph, "descending_condition_relation"));
            List<String> objectTypes = condition(object(graph, "descending_condition_object"));
            int maxLevel = maxLevel(expand, root.physicalid);
            resources.put(root.physicalid, resource(context, root, selectObject, icons));
            List<String> rootPath = new ArrayList<>(List.of(root.physicalid));
            paths.add(rootPath);
            descend(context, root, rootPath, 0, maxLevel, relationTypes, objectTypes, selectObject, selectRelation,
                    icons, resources, paths);
        }
        JsonArrayBuilder results = Json.createArrayBuilder();
        resources.values().forEach(results::add);
        paths.forEach(path -> results.add(Json.createObjectBuilder().add("Path", Json.createArrayBuilder(path))));
        return Json.createObjectBuilder().add("results", results).build();
    }

    private static void descend(Context context, Bus parent, List<String> path, int level, int maxLevel,
            List<String> relationTypes, List<String> objectTypes, List<String> selectObject,
            List<String> selectRelation, boolean icons, Map<String, JsonObject> resources, List<List<String>> paths) {
        if (level >= maxLevel || !matches(parent.type, objectTypes)) {
            return;
        }
        for (Bus connection : Store.INSTANCE.connectionsFrom(parent.physicalid)) {
            Bus child = Store.INSTANCE.get(connection.to);
            if (child == null || path.contains(child.physicalid) || !matches(connection.type, relationTypes)) {
                continue;
            }
            resources.putIfAbsent(connection.physicalid, resource(context, connection, selectRelation, false));
            resources.putIfAbsent(child.physicalid, resource(context, child, selectObject, icons));
            List<String> childPath = new ArrayList<>(path);
            childPath.add(connection.physicalid);
            childPath.add(child.physicalid);
            paths.add(childPath);
            descend(context, child, childPath, level + 1, maxLevel, relationTypes, objectTypes, selectObject,
                    selectRelation, icons, resources, paths);
        }
    }

    /** The deepest level kept: max_distance_from_prefix of a truncate whose prefix path starts at the root. */
    private static int maxLevel(JsonObject expand, String root) {
        JsonArray processors = expand.getJsonArray("aggregation_processors");
        for (JsonValue processor : processors == null ? JsonValue.EMPTY_JSON_ARRAY : processors) {
            JsonObject truncate = object((JsonObject) processor, "truncate");
            for (JsonValue prefix : object(truncate, "prefix_filter").getOrDefault("prefix_path",
                    JsonValue.EMPTY_JSON_ARRAY).asJsonArray()) {
                List<String> prefixPath = strings((JsonObject) prefix, "physical_id_path");
                if (!prefixPath.isEmpty() && prefixPath.get(0).equals(root)) {
                    return prefixPath.size() - 1 + truncate.getInt("max_distance_from_prefix");
                }
            }
        }
        return Integer.MAX_VALUE;
    }

    /** The types of a condition "A OR (flattenedtaxonomies:\"types/B\") OR ..."; empty matches every type. */
    private static List<String> condition(JsonObject condition) {
        List<String> types = new ArrayList<>();
        String uql = condition.getString("uql", "").trim();
        for (String term : uql.isEmpty() ? new String[0] : uql.split("\\s+OR\\s+")) {
            term = term.replaceAll("^\\(+|\\)+$", "").trim();
            Matcher taxonomy = TAXONOMY.matcher(term);
            types.add(taxonomy.matches() ? taxonomy.group(1) : term);
        }
        return types;
    }

    /** A type matches when it is kind of one of the types (its flattened taxonomy), or has one's name with
     * '/' written '_'. */
    private static boolean matches(String type, List<String> types) {
        Dictionary.Entity entity = Dictionary.INSTANCE.get(type);
        return types.isEmpty() || types.stream().anyMatch(t -> t.equals(type) || t.equals(type.replace('/', '_'))
                || entity != null && entity.isKindOf(null, t));
    }

    // ---- navigate ------------------------------------------------------------------------------------

    /** {"input_physical_ids":[...],"primitives":[...],"patterns":{...},"patternTypeFilters":{...},"attributes":
     * [...]} -> {"result":[{"input_object":{"physicalid":..},"outputs":{pattern:[objects]}}]} */
    public static JsonObject navigate(Context context, JsonObject payload) {
        Map<Integer, Map.Entry<String, JsonObject>> steps = new LinkedHashMap<>();
        for (JsonValue primitive : payload.getOrDefault("primitives", JsonValue.EMPTY_JSON_ARRAY).asJsonArray()) {
            primitive.asJsonObject().forEach((name, step) -> steps.put(step.asJsonObject().getInt("id"),
                    Map.entry(name, step.asJsonObject())));
        }
        List<String> select = strings(payload, "attributes");
        boolean icons = strings(payload, "fileAttributes").contains("icon");
        JsonObject filters = object(payload, "patternTypeFilters");
        JsonArrayBuilder result = Json.createArrayBuilder();
        for (String pid : strings(payload, "input_physical_ids")) {
            Bus input = Store.INSTANCE.get(pid);
            if (input == null) {
                continue;
            }
            JsonObjectBuilder outputs = Json.createObjectBuilder();
            for (Map.Entry<String, JsonValue> pattern : object(payload, "patterns").entrySet()) {
                List<Bus> reached = List.of(input);
                for (JsonValue step : pattern.getValue().asJsonArray()) {
                    Map.Entry<String, JsonObject> primitive = steps.get(step.asJsonObject().getInt("id"));
                    if (primitive == null) {
                        throw new IllegalArgumentException("No primitive of id " + step);
                    }
                    reached = run(primitive.getKey(), primitive.getValue(), reached);
                }
                List<String> types = strings(object(filters, pattern.getKey()), "typesToReturn");
                JsonArrayBuilder found = Json.createArrayBuilder();
                reached.stream().filter(bus -> matches(bus.type, types)).distinct()
                        .forEach(bus -> found.add(resource(context, bus, select, icons)));
                outputs.add(pattern.getKey(), found);
            }
            result.add(Json.createObjectBuilder().add("input_object", Json.createObjectBuilder().add("physicalid",
                    pid)).add("outputs", outputs));
        }
        return Json.createObjectBuilder().add("result", result).build();
    }

    /** One navigation step from objects: to the other side of their connections of the given types
     * (navigate_to_rel), or to the first, last or every object of their paths (navigate_to_sr). */
    private static List<Bus> run(String primitive, JsonObject step, List<Bus> from) {
        List<Bus> to = new ArrayList<>();
        switch (primitive) {
            case "navigate_to_rel":
                List<String> types = strings(step, "rel_type").stream().map(Index::decode).collect(Collectors.toList());
                from.forEach(bus -> Store.INSTANCE.connectionsFrom(bus.physicalid).stream()
                        .filter(c -> matches(c.type, types)).forEach(c -> add(to, c.to)));
                break;
            case "navigate_to_sr":
                String mode = step.getString("mode", "all");
                for (Bus bus : from) {
                    for (Bus.PathRecord path : bus.paths) {
                        if (path.elements.isEmpty()) {
                            continue;
                        }
                        List<String> elements = mode.equals("last") ? List.of(path.elements.get(path.elements.size() - 1))
                                : mode.equals("first") ? List.of(path.elements.get(0)) : path.elements;
                        elements.forEach(pid -> add(to, pid));
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported navigate primitive " + primitive);
        }
        return to;
    }

    private static void add(List<Bus> list, String pid) {
        Bus bus = Store.INSTANCE.get(pid);
        if (bus != null) {
            list.add(bus);
        }
    }

    /** A name of the index, where a character is written _code_ (VPLMrel_47_PLMConnection_47_V_Owner). */
    private static String decode(String name) {
        return ENCODED_CHAR.matcher(name).replaceAll(m -> Matcher.quoteReplacement(
                String.valueOf((char) Integer.parseInt(m.group(1)))));
    }

    // ---- index attributes ----------------------------------------------------------------------------

    /** An object or connection as the index answers it: resourceid and the selected attributes it has. */
    private static JsonObject resource(Context context, Bus bus, List<String> select, boolean icons) {
        JsonObjectBuilder builder = Json.createObjectBuilder().add("resourceid", bus.physicalid);
        for (String name : select) {
            String value = value(bus, name);
            if (value != null && !value.isEmpty()) {
                builder.add(name, value);
            }
        }
        String icon = icons ? Icons.smallIconUrl(context, bus.type) : null;
        if (icon != null) {
            builder.add("type_icon_url", icon);
        }
        return builder.build();
    }

    /** The value of an index attribute (ds6w:..., bo.Class.attr, ro.Class.attr, or a platform select). */
    static String value(Bus bus, String name) {
        switch (name) {
            case "mxobjecttype":
                return bus.isConnection() ? "RELATIONSHIP" : "BUSINESSOBJECT";
            case "ds6w:type":
            case "ds6w:businesstype":
                return bus.type;
            case "ds6w:identifier":
                return bus.name;
            case "ds6w:label":
                String title = text(Selects.attribute(bus, "V_Name"));
                return title == null || title.isEmpty() ? bus.name : title;
            case "ds6w:responsible":
                return bus.owner;
            case "ds6w:modified":
                return text(bus.get("modified"));
            case "ds6w:created":
                return text(bus.get("originated"));
            case "ds6w:status":
                return bus.current;
            case "ds6w:policy":
                return bus.policy;
            case "ds6wg:revision":
                return bus.revision;
            case "ds6w:reserved":
                return bus.reservedby.isEmpty() ? "FALSE" : "TRUE";
            case "ds6w:reservedby":
                return bus.reservedby;
            case "ds6w:islastrevision":
                return bus.isConnection() ? null : Store.INSTANCE.all().stream().noneMatch(b -> b.type.equals(bus.type)
                        && Objects.equals(b.name, bus.name) && b.revision.compareTo(bus.revision) > 0) ? "TRUE" : "FALSE";
            case "pathsr":
                return pathsr(bus);
            default:
                if (name.startsWith("bo.") || name.startsWith("ro.")) {
                    String attribute = name.substring(3);
                    return bus.attributes.entrySet().stream().filter(e -> e.getKey().equalsIgnoreCase(attribute))
                            .map(e -> text(e.getValue())).findFirst().orElse(null);
                }
                return String.join(",", Selects.values(bus, name));
        }
    }

    /** The paths of an object: per path "R_role [S_semantics] I_id [A_appindex]", then "PS pid" per element. */
    private static String pathsr(Bus bus) {
        List<String> tokens = new ArrayList<>();
        for (Bus.PathRecord path : bus.paths) {
            tokens.add("R_" + token(path.attributes.getOrDefault("Role", path.type)));
            if (path.attributes.containsKey("Semantics")) {
                tokens.add("S_" + token(path.attributes.get("Semantics")));
            }
            tokens.add("I_" + token(path.attributes.getOrDefault("IDRel", path.id)));
            if (path.attributes.containsKey("AppIndex")) {
                tokens.add("A_" + token(path.attributes.get("AppIndex")));
            }
            path.elements.forEach(pid -> tokens.add("PS " + pid));
        }
        return tokens.isEmpty() ? null : String.join(" ", tokens);
    }

    private static String token(String value) {
        return value.replaceAll("\\s+", "_");
    }

    /** A value as the index writes it: booleans TRUE/FALSE, lists comma separated. */
    private static String text(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "TRUE" : "FALSE";
        }
        if (value instanceof List) {
            return ((List<?>) value).stream().map(Index::text).collect(Collectors.joining(","));
        }
        return value == null ? null : value.toString();
    }

    // ---- JSON helpers --------------------------------------------------------------------------------

    private static JsonObject object(JsonObject parent, String key) {
        JsonValue value = parent == null ? null : parent.get(key);
        return value instanceof JsonObject ? (JsonObject) value : JsonValue.EMPTY_JSON_OBJECT;
    }

    private static List<String> strings(JsonObject parent, String key) {
        JsonValue value = parent == null ? null : parent.get(key);
        if (!(value instanceof JsonArray)) {
            return List.of();
        }
        return ((JsonArray) value).stream().filter(v -> v instanceof JsonString)
                .map(v -> ((JsonString) v).getString()).collect(Collectors.toList());
    }
}
