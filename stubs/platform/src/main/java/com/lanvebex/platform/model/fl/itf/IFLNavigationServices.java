// Stand-in for the 3DSpace platform API: IFLNavigationServices (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.fl.itf;

import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IExpandProfile;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import java.util.*;
import matrix.db.Context;

public interface IFLNavigationServices {
    IExpandProfile createFLExpandProfile(boolean p0, boolean p1, short p2, List<String> p3, List<String> p4, String p5, String p6, String p7);
    Map<INavBus,List<List<Oxid>>> getConnectedObjectsForFunctionalConnections(Context p0, List<INavBusObject> p1);
    Map<INavBus,List<List<Oxid>>> getConnectedObjectsForLogicalConnections(Context p0, List<INavBusObject> p1);
}
