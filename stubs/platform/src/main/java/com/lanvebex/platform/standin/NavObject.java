// Stand-in for the 3DSpace platform: a business object of the store as the platform's nav bus
// (INavBusObject). Its children are the connections it was created with, else its connections in the store.
package com.lanvebex.platform.standin;

import java.util.List;
import java.util.stream.Collectors;

import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

public class NavObject extends NavBus implements INavBusObject {
    private final List<INavBusConnection> children;

    public NavObject(Oxid oxid, List<INavBusConnection> children) {
        super(oxid);
        this.children = children;
    }

    public static NavObject of(Bus bus) {
        return new NavObject(new Oxid(bus), null);
    }

    @Override
    public List<INavBusConnection> listChildren() {
        if (children != null) {
            return children;
        }
        return Store.INSTANCE.connectionsFrom(getPhysicalid()).stream().map(NavConnection::of)
                .collect(Collectors.toList());
    }
}
