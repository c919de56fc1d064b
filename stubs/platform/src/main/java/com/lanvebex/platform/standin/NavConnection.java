// Stand-in for the 3DSpace platform: a connection of the store as the platform's nav bus (INavBusConnection),
// from its parent object to its child object.
package com.lanvebex.platform.standin;

import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;

public class NavConnection implements INavBusConnection, IOxIdentifiable {
    private final Oxid oxid;

    public NavConnection(Oxid oxid) {
        this.oxid = oxid;
    }

    public static NavConnection of(Bus bus) {
        return new NavConnection(new Oxid(bus));
    }

    @Override
    public Oxid getOxid() {
        return oxid;
    }

    public String getPhysicalid() {
        return oxid.getPhysicalid();
    }

    private Bus bus() {
        return Store.INSTANCE.get(getPhysicalid());
    }

    @Override
    public INavBus getFrom() {
        Bus from = bus() == null ? null : Store.INSTANCE.get(bus().from);
        return from == null ? null : NavObject.of(from);
    }

    @Override
    public INavBusObject getTo() {
        Bus to = bus() == null ? null : Store.INSTANCE.get(bus().to);
        return to == null ? null : NavObject.of(to);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NavConnection && ((NavConnection) other).oxid.equals(oxid);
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
