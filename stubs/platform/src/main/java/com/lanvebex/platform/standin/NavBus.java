// Stand-in for the 3DSpace platform: what the nav buses of the store (NavObject, NavConnection) share: their
// identification; two nav buses of the same kind and physicalid are equal.
package com.lanvebex.platform.standin;

import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;

abstract class NavBus implements IOxIdentifiable {
    private final Oxid oxid;

    NavBus(Oxid oxid) {
        this.oxid = oxid;
    }

    @Override
    public Oxid getOxid() {
        return oxid;
    }

    public String getPhysicalid() {
        return oxid.getPhysicalid();
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && ((NavBus) other).oxid.equals(oxid);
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
