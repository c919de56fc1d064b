// Stand-in for the 3DSpace platform: identification and nav bus services (IOxidService, INavBusProvider)
// over the in-memory store.
package com.lanvebex.platform.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;

import matrix.db.Context;

public class IdentificationService implements IOxidService, INavBusProvider {

    public static final IdentificationService INSTANCE = new IdentificationService();

    /** The Oxid of an existing object or connection; an unknown physicalid throws. */
    @Override
    public Oxid getOxidFromPid(Context context, String physicalid) throws CommonWebException {
        Bus bus = Store.INSTANCE.get(physicalid);
        if (bus == null) {
            throw new CommonWebException("ObjectNotFound", "Object " + physicalid + " not found");
        }
        return new Oxid(bus);
    }

    /** The Oxids of those physicalids that exist, in their order. */
    @Override
    public List<Oxid> getOxidsFromPids(Context context, List<String> physicalids) {
        List<Oxid> oxids = new ArrayList<>();
        for (String physicalid : physicalids) {
            Bus bus = Store.INSTANCE.get(physicalid);
            if (bus != null) {
                oxids.add(new Oxid(bus));
            }
        }
        return oxids;
    }

    @Override
    public INavBusConnection createNavBusConnection(Context context, Oxid oxid) {
        return new NavConnection(oxid);
    }

    @Override
    public Map<Oxid, INavBusConnection> createNavBusConnections(Context context, List<Oxid> oxids) {
        Map<Oxid, INavBusConnection> map = new LinkedHashMap<>();
        oxids.forEach(oxid -> map.put(oxid, new NavConnection(oxid)));
        return map;
    }

    @Override
    public INavBusObject createNavBusObject(Context context, Oxid oxid) {
        return new NavObject(oxid, null);
    }

    @Override
    public INavBusObject createNavBusObject(Context context, Oxid oxid, List<INavBusConnection> children) {
        return new NavObject(oxid, children);
    }
}
