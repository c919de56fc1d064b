// Stand-in for the 3DSpace platform: authoring services on the in-memory store: object factories from
// proxies or types (IMdProxyFactory, IMdBusinessObjectFactory), instances (IConnectionAuthoringServices)
// and their order (IReorderServices).
package com.lanvebex.platform.standin;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.IConnectionAuthoringServices;
import com.lanvebex.platform.model.itf.IMdBusinessObjectFactory;
import com.lanvebex.platform.model.itf.IMdProxy;
import com.lanvebex.platform.model.itf.IMdProxyFactory;
import com.lanvebex.platform.model.itf.IReorderServices;
import com.lanvebex.platform.model.itf.kwe.IBLParameters;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.NavBusConnectionWrapperInfo;

import matrix.db.Context;

public class AuthoringService
        implements IMdProxyFactory, IMdBusinessObjectFactory, IConnectionAuthoringServices, IReorderServices {

    public static final AuthoringService INSTANCE = new AuthoringService();

    public static final String PRIMARY_TYPES = "FL_INSTANCE_PRIMARY_TYPE_LIST";
    public static final String INSTANCE_TYPE = "PARAM_INSTANCE_TYPE";
    public static final String KEEP_PREVIOUS = "PARAM_KEEP_PREVIOUS_CONNECTION";

    @Override
    public List<IMdProxy> createBusinessObjectsProxyFromType(Context context, Object unused,
            IPLMDictionaryPublicClassItf type, IPLMDictionaryPublicInterfaceItf secondaryType,
            List<IPLMDictionaryPublicInterfaceItf> extensions, List<INavBusObject> owners, Object unused2, int count,
            Object unused3) {
        List<IMdProxy> proxies = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Proxy proxy = new Proxy(type.getName(), owners == null ? null : owners.get(i));
            if (secondaryType != null) {
                proxy.interfaces.add(secondaryType.getName());
            }
            if (extensions != null) {
                extensions.forEach(e -> proxy.interfaces.add(e.getName()));
            }
            proxies.add(proxy);
        }
        return proxies;
    }

    @Override
    public List<INavBusObject> createBusinessObjectsFromProxies(Context context, List<IMdProxy> proxies,
            Object unused) {
        return proxies.stream().map(p -> NavObject.of(((Proxy) p).create(context))).collect(Collectors.toList());
    }

    @Override
    public List<INavBusObject> newBusinessObjectsFromTypeWithoutInitializationBLInvokation(Context context,
            IPLMDictionaryPublicClassItf type, IPLMDictionaryPublicInterfaceItf secondaryType, Object unused,
            Object unused2, List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> values, Object unused3) {
        List<INavBusObject> created = new ArrayList<>();
        for (Hashtable<IPLMDictionaryPublicAttributeItf, Object> objectValues : values) {
            Proxy proxy = new Proxy(type.getName(), null);
            if (secondaryType != null) {
                proxy.interfaces.add(secondaryType.getName());
            }
            proxy.attributes.putAll(objectValues);
            created.add(NavObject.of(proxy.create(context)));
        }
        return created;
    }

    /** The instance type of a reference type: its CreateInstName property, inherited if not its own. */
    static String instanceType(String referenceType) {
        Dictionary.Entity entity = Dictionary.INSTANCE.get(referenceType);
        return entity == null ? null : entity.inheritedPropertyValue("CreateInstName");
    }

    /** Creates an instance of a reference under a parent, last in the parent's tree order. */
    Bus createInstance(Context context, String type, String parent, String reference, Set<String> extensions,
            Map<IPLMDictionaryPublicAttributeItf, Object> values) throws CommonWebException {
        if (type == null || Dictionary.INSTANCE.getRelationClass(type) == null) {
            throw new CommonWebException(CommonWebException.insertDoCreateFailed_ErrorCode,
                    "No instance type " + type + " for " + Store.INSTANCE.get(reference).type);
        }
        if (aggregates(reference, parent)) {
            throw new CommonWebException(CommonWebException.insertDoCreateFailed_ErrorCode,
                    "Instancing " + reference + " under " + parent + " would make a cycle");
        }
        double last = Store.INSTANCE.connectionsFrom(parent).stream().filter(b -> b.attributes
                .containsKey(Bus.TREE_ORDER_ATTRIBUTE)).mapToDouble(Bus::treeOrder).max().orElse(0);
        Bus instance = Store.INSTANCE.create(context, type, parent, reference);
        instance.attributes.put(Bus.TREE_ORDER_ATTRIBUTE, last + 1);
        context.addClientTask("Instance " + instance.physicalid + " of " + reference + " created under " + parent);
        if (extensions != null) {
            instance.interfaces.addAll(extensions);
        }
        if (values != null) {
            AttributeService.INSTANCE.write(context, instance, values);
        }
        return instance;
    }

    /** Whether a reference is, or aggregates through instances at any depth, an object. */
    private static boolean aggregates(String reference, String object) {
        if (reference.equals(object)) {
            return true;
        }
        return Store.INSTANCE.connectionsFrom(reference).stream().filter(AuthoringService::isInstance)
                .anyMatch(instance -> aggregates(instance.to, object));
    }

    static boolean isInstance(Bus bus) {
        Dictionary.Entity type = Dictionary.INSTANCE.get(bus.type);
        return type != null && type.isKindOf(null, "PLMInstance");
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<INavBusConnection> insert(Context context, List<NavBusConnectionWrapperInfo> infos, Object unused,
            Hashtable options) throws CommonWebException {
        List<String> types = options == null ? null : (List<String>) options.get(PRIMARY_TYPES);
        List<INavBusConnection> instances = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            NavBusConnectionWrapperInfo info = infos.get(i);
            String reference = Store.pid(info.to);
            String type = types != null ? types.get(i) : instanceType(Store.INSTANCE.get(reference).type);
            instances.add(NavConnection.of(createInstance(context, type, Store.pid(info.from), reference,
                    info.extensions, info.attributes)));
        }
        return instances;
    }

    /** Inserts an instance of a reference under a parent, of the PARAM_INSTANCE_TYPE option or the default. */
    @Override
    public INavBusConnection insert(Context context, INavBusObject parent, INavBusObject reference, Object unused,
            Object unused2, Hashtable<IPLMDictionaryPublicAttributeItf, Object> values, Object unused3,
            Hashtable<String, Object> options) throws CommonWebException {
        String type = options == null ? null : (String) options.get(INSTANCE_TYPE);
        Bus referenceBus = Store.INSTANCE.get(reference);
        return NavConnection.of(createInstance(context, type != null ? type : instanceType(referenceBus.type),
                Store.pid(parent), referenceBus.physicalid, null, values));
    }

    @Override
    public void delete(Context context, INavBusConnection instance, Object unused) throws CommonWebException {
        if (instance == null || Store.INSTANCE.get(instance) == null) {
            throw new CommonWebException(CommonWebException.deleteRelationshipFailed_ErrorCode,
                    "Cannot delete an instance that does not exist");
        }
        Store.INSTANCE.remove(context, Store.INSTANCE.get(instance));
    }

    @Override
    public void delete(Context context, List<INavBusConnection> instances, Hashtable<Object, Object> unused)
            throws CommonWebException {
        for (INavBusConnection instance : instances) {
            delete(context, instance, null);
        }
    }

    /**
     * Moves an instance under a new parent (a new instance of the same reference, type, extensions and
     * attributes, last in the new parent's order; the old one deleted), or copies it there when the
     * PARAM_KEEP_PREVIOUS_CONNECTION option is true.
     */
    @Override
    public INavBusConnection reparent(Context context, INavBusObject parent, INavBusConnection instance,
            Set<INavBusConnection> sourcePath, Set<INavBusConnection> targetPath,
            Hashtable<IPLMDictionaryPublicAttributeItf, Object> values, IBLParameters unused,
            Hashtable<String, Object> options) throws CommonWebException {
        Bus old = existing(instance);
        Bus moved = copy(context, old, Store.pid(parent), old.to, old.type, values);
        if (!Boolean.TRUE.equals(options == null ? null : options.get(KEEP_PREVIOUS))) {
            Store.INSTANCE.remove(context, old);
        }
        return NavConnection.of(moved);
    }

    /**
     * Replaces the reference of an instance: a new instance of the new reference under the same parent, at
     * the same place in the order, with the old one's extensions and attributes; the old one deleted.
     */
    @Override
    public INavBusConnection replace(Context context, INavBusObject reference, Set<INavBusConnection> unused,
            INavBusConnection instance, Hashtable<IPLMDictionaryPublicAttributeItf, Object> values,
            IBLParameters unused2, Hashtable<String, Object> unused3) throws CommonWebException {
        Bus old = existing(instance);
        Bus referenceBus = Store.INSTANCE.get(reference);
        if (!old.type.equals(instanceType(referenceBus.type))) {
            throw new CommonWebException(CommonWebException.insertDoCreateFailed_ErrorCode, "A " + referenceBus.type
                    + " cannot replace the reference of a " + old.type);
        }
        Bus replacing = copy(context, old, old.from, referenceBus.physicalid, old.type, values);
        replacing.attributes.put(Bus.TREE_ORDER_ATTRIBUTE, old.attributes.get(Bus.TREE_ORDER_ATTRIBUTE));
        Store.INSTANCE.remove(context, old);
        return NavConnection.of(replacing);
    }

    private static Bus existing(INavBusConnection instance) throws CommonWebException {
        Bus bus = Store.INSTANCE.get(instance);
        if (bus == null) {
            throw new CommonWebException(CommonWebException.deleteRelationshipFailed_ErrorCode,
                    "Instance " + Store.pid(instance) + " not found");
        }
        return bus;
    }

    /** A new instance with an old one's extensions and attribute values, the given values over them. */
    private Bus copy(Context context, Bus old, String parent, String reference, String type,
            Map<IPLMDictionaryPublicAttributeItf, Object> values) throws CommonWebException {
        Bus bus = createInstance(context, type, parent, reference, old.interfaces, null);
        old.attributes.forEach((name, value) -> {
            if (!name.equals(Bus.TREE_ORDER_ATTRIBUTE) && !name.endsWith(".PLM_ExternalID")) {
                bus.attributes.put(name, value);
            }
        });
        if (values != null) {
            AttributeService.INSTANCE.write(context, bus, values);
        }
        return bus;
    }

    /**
     * Writes the tree order of the ordered children (1, 2, ...) and answers the children whose order changed.
     */
    @Override
    public List<INavBus> persistentReorder(Context context, List<INavBus> ordered, List<INavBus> toReorder,
            Object unused) throws CommonWebException {
        List<INavBus> changed = new ArrayList<>();
        for (int i = 0; i < ordered.size(); i++) {
            Bus bus = Store.INSTANCE.get(ordered.get(i));
            if (bus == null || !bus.isConnection()) {
                throw new CommonWebException(CommonWebException.reorderException_ErrorCode,
                        "Cannot reorder " + ordered.get(i));
            }
            if (bus.treeOrder() != i + 1) {
                Store.INSTANCE.touch(context, bus);
                bus.attributes.put(Bus.TREE_ORDER_ATTRIBUTE, (double) (i + 1));
                changed.add(ordered.get(i));
            }
        }
        return changed;
    }

    /** Sorts the children of each object by their tree order. */
    @Override
    public void sortChildren(Context context, List<INavBusObject> objects, Object unused) throws CommonWebException {
        for (INavBusObject object : objects) {
            object.listChildren().sort((a, b) -> Bus.TREE_ORDER.compare(Store.INSTANCE.get(a), Store.INSTANCE.get(b)));
        }
    }
}
