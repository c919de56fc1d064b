// Stand-in for the 3DSpace platform API: INavBusTree (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.itf.nav;

import java.util.*;

public interface INavBusTree {
    Set<INavBus> getAll();
    Set<INavBusConnection> getEdgeSet();
    Set<INavBusObject> getNodeSet();
    INavBusObject getTreeRoot();
}
