// Stand-in for the 3DSpace platform API: Oxid (declared from its callers in the FL modeler).
package com.lanvebex.platform.model;

import java.util.*;

public class Oxid {
    public BaseKind getKind() {
        throw new UnsupportedOperationException("Oxid.getKind");
    }
    public String getPhysicalid() {
        throw new UnsupportedOperationException("Oxid.getPhysicalid");
    }
    public String getType() {
        throw new UnsupportedOperationException("Oxid.getType");
    }
}
