// Stand-in for the 3DSpace platform: the dictionary (packages, classes, relation classes, interfaces and
// their attributes) read from the plain data file dictionary.txt of this module. The public, core and
// unification dictionary views of the platform API all answer from it.
package com.lanvebex.platform.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicPackageItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.iPLMDictionaryUnification.interfaces.AttributeProtection;
import com.lanvebex.iPLMDictionaryUnification.interfaces.IPLMDictionaryAttributeItf;

import matrix.db.Context;

/**
 * Answers every lookup from the dictionary.txt resource, read once into memory when the class
 * loads, so the Context arguments of its methods are ignored, unlike the platform dictionary,
 * which is read through the session the context holds.
 */
public final class Dictionary {

    public static final Dictionary INSTANCE = new Dictionary("dictionary.txt");

    private final Map<String, Entity> entities = new LinkedHashMap<>();
    private final Map<String, Package> packages = new LinkedHashMap<>();

    private Dictionary(String resource) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                Dictionary.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8))) {
            Object current = null;
            for (String line; (line = reader.readLine()) != null;) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[")) {
                    String[] head = line.substring(1, line.length() - 1).split(" ", 2);
                    current = section(head[0], head[1].trim());
                    continue;
                }
                String[] kv = line.split("=", 2);
                String key = kv[0].trim();
                String value = kv.length > 1 ? kv[1].trim() : "";
                if (current instanceof Package) {
                    ((Package) current).nls = value;
                }
                else if (key.startsWith("attr ")) {
                    Entity owner = (Entity) current;
                    owner.attributes.add(new Attribute(owner, key.substring(5).trim(), value));
                }
                else {
                    ((Entity) current).set(key, value);
                }
            }
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Object section(String kind, String name) {
        switch (kind) {
            case "package":
                Package pkg = new Package(name);
                packages.put(name, pkg);
                return pkg;
            case "class":
                return put(new ClassEntity(name));
            case "relclass":
                return put(new RelationClassEntity(name));
            case "interface":
                return put(new InterfaceEntity(name));
            default:
                throw new IllegalArgumentException("Unknown dictionary section " + kind);
        }
    }

    private Entity put(Entity entity) {
        entities.put(entity.name, entity);
        return entity;
    }

    public Entity get(String name) {
        return name == null ? null : entities.get(name);
    }

    /** A class, or a relation class (which the public dictionary also answers as a class). */
    public Entity getClass(String name) {
        Entity entity = get(name);
        return entity instanceof IPLMDictionaryPublicClassItf ? entity : null;
    }

    public RelationClassEntity getRelationClass(String name) {
        Entity entity = get(name);
        return entity instanceof RelationClassEntity ? (RelationClassEntity) entity : null;
    }

    public InterfaceEntity getInterface(String name) {
        Entity entity = get(name);
        return entity instanceof InterfaceEntity ? (InterfaceEntity) entity : null;
    }

    public List<String> classNames() {
        return entities.values().stream().filter(e -> e instanceof ClassEntity).map(e -> e.name)
                .collect(Collectors.toList());
    }

    public Package getPackage(String name) {
        return packages.get(name);
    }

    /** A dictionary package, with its NLS title. */
    public static final class Package implements IPLMDictionaryPublicPackageItf {
        final String name;
        String nls;

        Package(String name) {
            this.name = name;
        }

        @Override
        public String getNLSValue(Context context) {
            return nls;
        }
    }

    /** A class, relation class or interface: parent, package, flags, properties and own attributes. */
    public abstract static class Entity implements IPLMDictionaryPublicEntityItf, IPLMDictionaryCoreEntityItf {
        final String name;
        String parent;
        String packageName;
        List<String> flags = List.of();
        List<String> scopes = List.of();
        final Map<String, String> properties = new LinkedHashMap<>();
        final List<Attribute> attributes = new ArrayList<>();

        Entity(String name) {
            this.name = name;
        }

        void set(String key, String value) {
            switch (key) {
                case "parent":
                    parent = value;
                    break;
                case "package":
                    packageName = value;
                    break;
                case "flags":
                    flags = Arrays.asList(value.split("\\s+"));
                    break;
                case "scope":
                    scopes = Arrays.stream(value.split(",")).map(String::trim).collect(Collectors.toList());
                    break;
                default:
                    properties.put(key, value);
            }
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Entity getParent(Context context) {
            return INSTANCE.get(parent);
        }

        /** This entity and its ancestors, nearest first. */
        public List<Entity> lineage() {
            List<Entity> lineage = new ArrayList<>();
            for (Entity e = this; e != null; e = INSTANCE.get(e.parent)) {
                lineage.add(e);
            }
            return lineage;
        }

        @Override
        public boolean isKindOf(Context context, String kind) {
            return lineage().stream().anyMatch(e -> e.name.equals(kind));
        }

        @Override
        public List<IPLMDictionaryPublicAttributeItf> getAttributes(Context context, boolean withInherited) {
            return Collections.unmodifiableList(allAttributes(withInherited));
        }

        public List<Attribute> allAttributes(boolean withInherited) {
            if (!withInherited) {
                return attributes;
            }
            List<Attribute> all = new ArrayList<>();
            List<Entity> lineage = lineage();
            Collections.reverse(lineage);
            lineage.forEach(e -> all.addAll(e.attributes));
            return all;
        }

        /** The attribute by full name (e.g. PLMEntity.V_Name) or name (V_Name), inherited ones included. */
        @Override
        public Attribute getAttribute(Context context, String attributeName) {
            for (Attribute attribute : allAttributes(true)) {
                if (attribute.fullName.equals(attributeName) || attribute.name.equals(attributeName)) {
                    return attribute;
                }
            }
            return null;
        }

        @Override
        public List<IPLMDictionaryPublicEntityItf> getChildren(Context context) {
            return INSTANCE.entities.values().stream().filter(e -> name.equals(e.parent))
                    .collect(Collectors.toList());
        }

        /** The interfaces whose scope names this type (or, with inherited, one of its ancestors). */
        @Override
        public List<IPLMDictionaryPublicInterfaceItf> getExtendingInterfaces(Context context, boolean withInherited) {
            List<Entity> types = withInherited ? lineage() : List.of(this);
            return INSTANCE.entities.values().stream().filter(e -> e instanceof InterfaceEntity)
                    .filter(e -> types.stream().anyMatch(t -> e.scopes.contains(t.name)))
                    .map(e -> (IPLMDictionaryPublicInterfaceItf) e).collect(Collectors.toList());
        }

        @Override
        public String getPackageName(Context context) {
            return packageName;
        }

        @Override
        public String getPropertyValue(Context context, String key) {
            return properties.get(key);
        }

        /** A type property of this entity, else of its nearest ancestor that has it (null if none has). */
        public String inheritedPropertyValue(String key) {
            return lineage().stream().map(e -> e.properties.get(key)).filter(v -> v != null && !v.isEmpty())
                    .findFirst().orElse(null);
        }

        @Override
        public boolean isAbstract(Context context) {
            return flags.contains("abstract");
        }

        @Override
        public boolean isCusto(Context context) {
            return flags.contains("custo");
        }

        @Override
        public boolean isSpecialization(Context context) {
            return flags.contains("specialization");
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final class ClassEntity extends Entity implements IPLMDictionaryPublicClassItf {
        ClassEntity(String name) {
            super(name);
        }
    }

    public static final class RelationClassEntity extends Entity
            implements IPLMDictionaryPublicRelationClassItf, IPLMDictionaryPublicClassItf {
        RelationClassEntity(String name) {
            super(name);
        }
    }

    public static final class InterfaceEntity extends Entity implements IPLMDictionaryPublicInterfaceItf {
        InterfaceEntity(String name) {
            super(name);
        }
    }

    /**
     * An attribute: "attr V_Name = String; default=x; multi; values=a,b; nls=Name; maxlength=100; multiline;
     * unit=mm; dimension=LENGTH; protection=1". Attributes of an entity flagged "basic" (the platform's basics:
     * owner, policy, current, ...) have their name as full name; others are owner.name.
     */
    public static final class Attribute implements IPLMDictionaryPublicAttributeItf, IPLMDictionaryAttributeItf {
        final String name;
        final String fullName;
        final String primitive;
        final boolean basic;
        final Map<String, String> options = new LinkedHashMap<>();

        Attribute(Entity owner, String name, String spec) {
            this.name = name;
            this.basic = owner.flags.contains("basic");
            this.fullName = basic ? name : owner.name + "." + name;
            String[] parts = spec.split(";");
            this.primitive = parts[0].trim();
            for (int i = 1; i < parts.length; i++) {
                String[] kv = parts[i].split("=", 2);
                options.put(kv[0].trim(), kv.length > 1 ? kv[1].trim() : "true");
            }
        }

        @Override
        public String getName() {
            return name;
        }

        /** A platform basic (owner, policy, current, ...) rather than a PLM attribute. */
        public boolean isBasic() {
            return basic;
        }

        @Override
        public String getFullName(Context context) {
            return fullName;
        }

        @Override
        public String getPrimitive(Context context) {
            return primitive;
        }

        @Override
        public Object getType(Context context) {
            return primitive;
        }

        @Override
        public String getPropertyValue(Context context, String key) {
            return options.get(key);
        }

        @Override
        public boolean isMultiValuated(Context context) {
            return options.containsKey("multi");
        }

        @Override
        public boolean isMultiline(Context context) {
            return options.containsKey("multiline");
        }

        @Override
        public List<String> getAuthorizedValues(Context context) {
            String values = options.get("values");
            return values == null ? new ArrayList<>() : Arrays.asList(values.split(","));
        }

        @Override
        public boolean hasRangeDefined(Context context) {
            return options.containsKey("values");
        }

        @Override
        public String getDefaultValue(Context context) {
            return options.getOrDefault("default", "");
        }

        /** The typed default value for a new object: Integer, Double, Boolean or String (a list if multi-valued). */
        public Object defaultValue() {
            if (isMultiValuated(null)) {
                return new ArrayList<>();
            }
            String value = getDefaultValue(null);
            switch (primitive) {
                case "Integer":
                    return value.isEmpty() ? 0 : Integer.parseInt(value);
                case "Double":
                    return value.isEmpty() ? 0.0 : Double.parseDouble(value);
                case "Boolean":
                    return Boolean.parseBoolean(value);
                default:
                    return value;
            }
        }

        @Override
        public String getDimension(Context context) {
            return options.getOrDefault("dimension", "");
        }

        @Override
        public String getPreferredUnit(Context context) {
            return options.getOrDefault("unit", "");
        }

        @Override
        public String getMaxLength(Context context) {
            return options.getOrDefault("maxlength", "0");
        }

        /**
         * Returns the same nls option whatever package and language are asked for, ignoring both
         * arguments, where the platform gives the attribute title for the requested language.
         */
        @Override
        public String getNLSValue(Context context, String pkg, String language, boolean fallback) {
            return options.getOrDefault("nls", fallback ? name : "");
        }

        @Override
        public AttributeProtection getProtection(Context context) {
            return new AttributeProtection(Integer.parseInt(options.getOrDefault("protection", "1")));
        }

        @Override
        public String toString() {
            return fullName;
        }
    }
}
