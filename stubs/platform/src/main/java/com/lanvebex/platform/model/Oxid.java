// Stand-in for the 3DSpace platform API: Oxid, the identification of an object or connection of the
// in-memory store (physicalid, type, kind). Two Oxids of the same physicalid are equal.
package com.lanvebex.platform.model;

import com.lanvebex.platform.standin.Bus;

public class Oxid {
    private final String physicalid;
    private final String type;
    private final BaseKind kind;

    public Oxid(Bus bus) {
        this.physicalid = bus.physicalid;
        this.type = bus.type;
        this.kind = bus.isConnection() ? BaseKind.connection : BaseKind.businessobject;
    }

    public BaseKind getKind() {
        return kind;
    }

    public String getPhysicalid() {
        return physicalid;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Oxid && ((Oxid) other).physicalid.equals(physicalid);
    }

    @Override
    public int hashCode() {
        return physicalid.hashCode();
    }

    @Override
    public String toString() {
        return type + " " + physicalid;
    }
}
