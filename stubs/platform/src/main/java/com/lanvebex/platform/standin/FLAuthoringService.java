// Stand-in for the 3DSpace platform: FL authoring services on the in-memory store: logical and functional
// connections between exposition instances, FL modeler attributes (IFLAuthoringServices), and implement
// links (ICommonImplementLinkAuthoringItf). A connection or link is an object owned by a reference through a
// VPLMrel/PLMConnection/V_Owner connection, with one path per extremity.
package com.lanvebex.platform.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.fl.itf.IFLAuthoringServices;
import com.lanvebex.platform.model.itf.IMdProxy;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkAuthoringItf;

import matrix.db.Context;

public class FLAuthoringService implements IFLAuthoringServices, ICommonImplementLinkAuthoringItf {

    public static final FLAuthoringService INSTANCE = new FLAuthoringService();

    public static final String CONNECTION_OWNER = "VPLMrel/PLMConnection/V_Owner";
    public static final String[] EXTREMITIES = { "Source", "Target" };

    /** Creates an owned object (connection, implement link) with one path per extremity. */
    Bus createOwned(Context context, Proxy proxy, String owner, List<List<String>> extremities) {
        Bus bus = proxy.create(context);
        Store.INSTANCE.create(context, CONNECTION_OWNER, owner, bus.physicalid);
        for (int i = 0; i < extremities.size(); i++) {
            bus.paths.add(new Bus.PathRecord(EXTREMITIES[i], extremities.get(i)));
        }
        return bus;
    }

    private static List<String> pids(List<? extends INavBus> path) {
        return path.stream().map(Store::pid).collect(Collectors.toList());
    }

    /**
     * The reference a path starts from, given its first element: the parent of an instance, the owner of a
     * port or connection, else the object itself (null if it does not exist).
     */
    static String owner(String first) {
        Bus bus = Store.INSTANCE.get(first);
        if (bus == null || bus.isConnection()) {
            return bus == null ? null : bus.from;
        }
        return Store.INSTANCE.connectionsTo(bus.physicalid).stream().filter(b -> b.type.startsWith("VPLMrel/"))
                .map(b -> b.from).findFirst().orElse(bus.physicalid);
    }

    private Map<IMdProxy, INavBusObject> createConnections(Context context,
            Map<IMdProxy, List<List<INavBusConnection>>> extremities) {
        Map<IMdProxy, INavBusObject> created = new LinkedHashMap<>();
        extremities.forEach((proxy, paths) -> created.put(proxy, NavObject.of(createOwned(context, (Proxy) proxy,
                Store.pid(((Proxy) proxy).owner), paths.stream().map(FLAuthoringService::pids)
                        .collect(Collectors.toList())))));
        return created;
    }

    @Override
    public Map<IMdProxy, INavBusObject> createFunctionalConnectionsBetweenExpositionInstances(Context context,
            Map<IMdProxy, List<List<INavBusConnection>>> extremities) {
        return createConnections(context, extremities);
    }

    @Override
    public Map<IMdProxy, INavBusObject> createLogicalConnectionsBetweenExpositionInstances(Context context,
            Map<IMdProxy, List<List<INavBusConnection>>> extremities) {
        return createConnections(context, extremities);
    }

    /** Deletes an owned object and its owner connection. */
    @Override
    public void deleteFLConnection(Context context, INavBusObject connection) {
        Bus bus = Store.INSTANCE.get(connection);
        Store.INSTANCE.connectionsTo(bus.physicalid).forEach(owner -> Store.INSTANCE.remove(context, owner));
        Store.INSTANCE.remove(context, bus);
    }

    /** Sets modeler attributes; directions and categories are stored as their integer value. */
    @Override
    public void setNavBusFLModelerAttributes(Context context,
            Map<INavBus, Map<IPLMDictionaryPublicAttributeItf, Object>> values) throws CommonWebException {
        for (Map.Entry<INavBus, Map<IPLMDictionaryPublicAttributeItf, Object>> entry : values.entrySet()) {
            Map<IPLMDictionaryPublicAttributeItf, Object> converted = new LinkedHashMap<>();
            entry.getValue().forEach((attribute, value) -> converted.put(attribute,
                    value instanceof String || value == null ? value : Integer.valueOf(value.toString())));
            AttributeService.INSTANCE.write(context, Store.INSTANCE.get(entry.getKey()), converted);
        }
    }

    @Override
    public ScopeLinkOutputInfo createScopeLink(Context context, IPLMDictionaryPublicClassItf type,
            INavBusObject source, INavBusObject target, boolean unused) {
        Bus link = createOwned(context, new Proxy(type.getName(), null), Store.pid(source),
                List.of(List.of(Store.pid(source)), List.of(Store.pid(target))));
        return new ScopeLinkOutputInfo(NavObject.of(link), null);
    }

    private List<LinkOutputAndErrorInfo> createLinks(Context context, IPLMDictionaryPublicClassItf type,
            List<? extends List<? extends INavBus>> sources, List<? extends List<? extends INavBus>> targets) {
        List<LinkOutputAndErrorInfo> links = new ArrayList<>();
        for (int i = 0; i < sources.size(); i++) {
            Bus link = createOwned(context, new Proxy(type.getName(), null), owner(Store.pid(sources.get(i).get(0))),
                    List.of(pids(sources.get(i)), pids(targets.get(i))));
            links.add(new LinkOutputAndErrorInfo(NavObject.of(link), null));
        }
        return links;
    }

    @Override
    public List<LinkOutputAndErrorInfo> createImplementLinks(Context context, IPLMDictionaryPublicClassItf type,
            List<List<INavBusConnection>> sources, List<List<INavBusConnection>> targets) {
        return createLinks(context, type, sources, targets);
    }

    @Override
    public List<LinkOutputAndErrorInfo> createImplementLinksWithPortsAndCnxs(Context context,
            IPLMDictionaryPublicClassItf type, List<List<INavBus>> sources, List<List<INavBus>> targets) {
        return createLinks(context, type, sources, targets);
    }

    @Override
    public void deleteImplementConnection(Context context, INavBusObject link) {
        deleteFLConnection(context, link);
    }
}
