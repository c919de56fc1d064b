// Stand-in for the 3DSpace platform API: ModelerBase (declared from its callers in the FL modeler).
package com.lanvebex.platform.restServices;

import java.util.*;

public class ModelerBase {
    public ModelerBase() {
    }
    public Class<?>[] getServices() {
        throw new UnsupportedOperationException("ModelerBase.getServices");
    }
}
