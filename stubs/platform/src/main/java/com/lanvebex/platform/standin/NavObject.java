// Stand-in for the 3DSpace platform: a business object of the store as the platform's nav bus
// (INavBusObject). Its children are the connections it was created with, else its connections in the store.
package com.lanvebex.platform.standin;

import java.util.List;
import java.util.stream.Collectors;

import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;

public class NavObject implements INavBusObject, IOxIdentifiable {
    private final Oxid oxid;
    private final List<INavBusConnection> children;

    public NavObject(Oxid oxid, List<INavBusConnection> children) {
        this.oxid = oxid;
        this.children = children;
    }

    public static NavObject of(Bus bus) {
        return new NavObject(new Oxid(bus), null);
    }

    @Override
    public Oxid getOxid() {
        return oxid;
    }

    public String getPhysicalid() {
        return oxid.getPhysicalid();
    }

    @Override
    public List<INavBusConnection> listChildren() {
        if (children != null) {
            return children;
        }
        return Store.INSTANCE.connectionsFrom(getPhysicalid()).stream().map(NavConnection::of)
                .collect(Collectors.toList());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NavObject && ((NavObject) other).oxid.equals(oxid);
    }

    @Override
    public int hashCode() {
        return oxid.hashCode();
    }

    @Override
    public String toString() {
        return oxid.toString();
    }
}
