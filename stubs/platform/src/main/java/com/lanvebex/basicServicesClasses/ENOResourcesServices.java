// Stand-in for the 3DSpace platform API: ENOResourcesServices (declared from its callers in the FL modeler).
package com.lanvebex.basicServicesClasses;

import com.lanvebex.basicServicesClasses.beans.Icon;
import com.lanvebex.basicServicesClasses.itf.ObjectWrapperAbstract;
import java.util.*;
import matrix.db.Context;

public class ENOResourcesServices {
    public static Map<String,Icon> getIcons(Context p0, Map<String,ObjectWrapperAbstract> p1, ENONavUtils.ElementType p2, ENOResourcesServices.IconSizeBase p3) {
        throw new UnsupportedOperationException("ENOResourcesServices.getIcons");
    }

    public static enum IconSizeBase {
        SMALL;
    }
}
