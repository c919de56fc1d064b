// Stand-in for the 3DSpace platform: navigation of the implement links of the in-memory store
// (ICommonImplementLinkNavigationItf). A link is an object owned by its implementing reference, its Source
// path on the implementing side and its Target path on the implemented side (see FLAuthoringService).
package com.lanvebex.platform.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkNavigationItf;

import matrix.db.Context;

public class ImplementLinkNavigation implements ICommonImplementLinkNavigationItf {

    public static final ImplementLinkNavigation INSTANCE = new ImplementLinkNavigation();

    private static final int IMPLEMENTING = 0;
    private static final int IMPLEMENTED = 1;

    /** The path of a link on one side, or null. */
    private static Bus.PathRecord path(Bus link, int side) {
        return link == null ? null : link.paths.stream()
                .filter(p -> p.type.equals(FLAuthoringService.EXTREMITIES[side])).findFirst().orElse(null);
    }

    /** For each link, the objects its path of one side passes through (instances, then objects). */
    private static List<LinkRelationInformation> pointed(List<INavBusObject> links, int side) {
        List<LinkRelationInformation> result = new ArrayList<>();
        for (INavBusObject link : links) {
            List<List<INavBus>> lists = new ArrayList<>();
            Bus.PathRecord path = path(Store.INSTANCE.get(link), side);
            if (path != null) {
                lists.add(path.elements.stream().map(Store.INSTANCE::get).filter(b -> b != null)
                        .map(b -> b.isConnection() ? (INavBus) NavConnection.of(b) : NavObject.of(b))
                        .collect(Collectors.toList()));
            }
            result.add(new LinkRelationInformation(lists));
        }
        return result;
    }

    @Override
    public List<LinkRelationInformation> getImplementingFromListOfLinks(Context context, List<INavBusObject> links,
            boolean[] unused) {
        return pointed(links, IMPLEMENTING);
    }

    @Override
    public List<LinkRelationInformation> getImplementedFromListOfLinks(Context context, List<INavBusObject> links,
            boolean[] unused) {
        return pointed(links, IMPLEMENTED);
    }

    /** The reference a path starts from. */
    private static String reference(Bus.PathRecord path) {
        return path == null || path.elements.isEmpty() ? null : FLAuthoringService.owner(path.elements.get(0));
    }

    /** For each reference, the links of the type whose implemented side starts from it. */
    @Override
    public List<List<INavBusObject>> getImplLinksFromImplementedReference(Context context,
            IPLMDictionaryPublicClassItf type, List<INavBusObject> references) {
        List<Bus> links = Store.INSTANCE.all().stream().filter(b -> !b.isConnection()
                && ExpandService.isKindOf(b.type, List.of(type.getName()))).collect(Collectors.toList());
        List<List<INavBusObject>> result = new ArrayList<>();
        for (INavBusObject reference : references) {
            String pid = Store.pid(reference);
            result.add(links.stream().filter(link -> pid.equals(reference(path(link, IMPLEMENTED))))
                    .map(NavObject::of).collect(Collectors.toList()));
        }
        return result;
    }

    /** For each object, the links of the type it owns. */
    @Override
    public List<List<INavBusObject>> getAllAggregatedImplLinkConnections(Context context, List<INavBusObject> objects,
            IPLMDictionaryPublicClassItf type) {
        List<List<INavBusObject>> result = new ArrayList<>();
        for (INavBusObject object : objects) {
            result.add(Store.INSTANCE.connectionsFrom(Store.pid(object)).stream()
                    .filter(c -> FLAuthoringService.CONNECTION_OWNER.equals(c.type)).map(c -> Store.INSTANCE.get(c.to))
                    .filter(b -> b != null && ExpandService.isKindOf(b.type, List.of(type.getName())))
                    .map(NavObject::of).collect(Collectors.toList()));
        }
        return result;
    }
}
