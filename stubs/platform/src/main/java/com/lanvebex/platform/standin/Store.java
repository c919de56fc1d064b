// Stand-in for the 3DSpace platform: the in-memory database shared by every Context of the JVM.
// Holds business objects and connections (Bus), admin objects (pages, dataobjects, expressions) and
// FL paths. Every change goes through a Context so that Context.abort() can undo it.
package com.lanvebex.platform.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;

import matrix.db.Context;

public final class Store {

    public static final Store INSTANCE = new Store();

    private final Map<String, Bus> buses = new LinkedHashMap<>();
    private final Map<String, Map<String, Admin>> admins = new LinkedHashMap<>();
    private long counter;
    private final List<String> changeLog = new ArrayList<>();

    private Store() {
    }

    /** The physicalid of a nav bus (object or connection) of this store. */
    public static String pid(Object navBus) {
        return ((IOxIdentifiable) navBus).getOxid().getPhysicalid();
    }

    /** The store's bus of a nav bus, or null if it was deleted. */
    public Bus get(Object navBus) {
        return get(pid(navBus));
    }

    /**
     * Creates an object (from and to null) or a connection of a type, owned by the context's user, in the
     * organization and project of its role (Role.Organization.Project), with the default values of the
     * type's attributes from the dictionary and a generated name and external id.
     */
    public synchronized Bus create(Context ctx, String type, String from, String to) {
        Bus bus = new Bus(newPhysicalid(), type, from != null);
        String[] role = String.valueOf(ctx.getRole()).split("\\.");
        bus.owner = ctx.getUser();
        bus.organization = role.length > 1 ? role[1] : "";
        bus.project = role.length > 2 ? role[2] : "";
        bus.vault = ctx.getVaultName();
        bus.policy = bus.connection ? "" : "VPLM_SMB_Definition";
        bus.current = bus.connection ? "" : "IN_WORK";
        bus.name = type.replaceAll("[^A-Z]", "").toLowerCase() + String.format("-%08d", ++counter);
        bus.from = from;
        bus.to = to;
        Dictionary.Entity entity = Dictionary.INSTANCE.get(type);
        if (entity != null) {
            for (Dictionary.Attribute attribute : entity.allAttributes(true)) {
                if (!attribute.isBasic()) {
                    bus.attributes.put(attribute.getFullName(ctx), attribute.defaultValue());
                }
            }
        }
        String externalId = bus.connection ? "PLMInstance.PLM_ExternalID" : "PLMEntity.PLM_ExternalID";
        if (bus.attributes.containsKey(externalId)) {
            Bus target = get(to);
            bus.attributes.put(externalId, target == null ? bus.name
                    : target.attributes.getOrDefault("PLMEntity.PLM_ExternalID", target.name) + "."
                            + (connectionsTo(to).size() + 1));
        }
        add(ctx, bus);
        return bus;
    }

    public static String newPhysicalid() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    public synchronized Bus get(String physicalid) {
        return physicalid == null ? null : buses.get(physicalid);
    }

    public synchronized List<Bus> all() {
        return new ArrayList<>(buses.values());
    }

    /** Connections whose from side is the given object, in tree order. */
    public synchronized List<Bus> connectionsFrom(String physicalid) {
        return buses.values().stream().filter(b -> b.isConnection() && physicalid.equals(b.from))
                .sorted(Bus.TREE_ORDER).collect(Collectors.toList());
    }

    /** Connections whose to side is the given object. */
    public synchronized List<Bus> connectionsTo(String physicalid) {
        return buses.values().stream().filter(b -> b.isConnection() && physicalid.equals(b.to))
                .collect(Collectors.toList());
    }

    public synchronized void add(Context ctx, Bus bus) {
        buses.put(bus.physicalid, bus);
        ctx.onAbort(() -> remove(bus));
    }

    public synchronized void remove(Context ctx, Bus bus) {
        if (buses.remove(bus.physicalid) != null) {
            ctx.onAbort(() -> put(bus));
        }
    }

    /** Records the state of a bus before a change, to be restored on abort. */
    public synchronized void touch(Context ctx, Bus bus) {
        Bus before = bus.copy();
        bus.modified = System.currentTimeMillis();
        ctx.onAbort(() -> restore(bus, before));
    }

    private synchronized void put(Bus bus) {
        buses.put(bus.physicalid, bus);
    }

    private synchronized void remove(Bus bus) {
        buses.remove(bus.physicalid);
    }

    private synchronized void restore(Bus bus, Bus before) {
        bus.restore(before);
    }

    /** Appends an entry to the change log. */
    public synchronized void log(Context ctx, String entry) {
        changeLog.add(entry);
        ctx.onAbort(() -> unlog(entry));
    }

    private synchronized void unlog(String entry) {
        changeLog.remove(changeLog.lastIndexOf(entry));
    }

    public synchronized List<String> changeLog() {
        return new ArrayList<>(changeLog);
    }

    // ---- admin objects (page, dataobject, expression, ...) -------------------------------------

    /** The admin object of a kind, for a user when the kind is per user (dataobject), else global. */
    public synchronized Admin getAdmin(String kind, String owner, String name) {
        return admins.getOrDefault(kind + "|" + owner, Map.of()).get(name);
    }

    public synchronized List<Admin> listAdmins(String kind, String owner) {
        return new ArrayList<>(admins.getOrDefault(kind + "|" + owner, Map.of()).values());
    }

    public synchronized void addAdmin(Context ctx, String kind, String owner, Admin admin) {
        Map<String, Admin> map = admins.computeIfAbsent(kind + "|" + owner, k -> new LinkedHashMap<>());
        map.put(admin.name, admin);
        ctx.onAbort(() -> removeAdmin(map, admin));
    }

    public synchronized void removeAdmin(Context ctx, String kind, String owner, Admin admin) {
        Map<String, Admin> map = admins.get(kind + "|" + owner);
        if (map != null && map.remove(admin.name) != null) {
            ctx.onAbort(() -> putAdmin(map, admin));
        }
    }

    public synchronized void touchAdmin(Context ctx, Admin admin) {
        Admin before = admin.copy();
        ctx.onAbort(() -> restoreAdmin(admin, before));
    }

    private synchronized void removeAdmin(Map<String, Admin> map, Admin admin) {
        map.remove(admin.name);
    }

    private synchronized void putAdmin(Map<String, Admin> map, Admin admin) {
        map.put(admin.name, admin);
    }

    private synchronized void restoreAdmin(Admin admin, Admin before) {
        admin.value = before.value;
        admin.properties.clear();
        admin.properties.putAll(before.properties);
    }

    /** An admin object: a name, a value (or content) and named properties. */
    public static final class Admin {
        public final String name;
        public String value;
        public final Map<String, String> properties = new LinkedHashMap<>();

        public Admin(String name, String value) {
            this.name = name;
            this.value = value;
        }

        Admin copy() {
            Admin copy = new Admin(name, value);
            copy.properties.putAll(properties);
            return copy;
        }
    }
}
