// Stand-in for the 3DSpace platform: a connection of the store as the platform's nav bus (INavBusConnection),
// from its parent object to its child object.
package com.lanvebex.platform.standin;

import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

public class NavConnection extends NavBus implements INavBusConnection {

    public NavConnection(Oxid oxid) {
        super(oxid);
    }

    public static NavConnection of(Bus bus) {
        return new NavConnection(new Oxid(bus));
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
}
