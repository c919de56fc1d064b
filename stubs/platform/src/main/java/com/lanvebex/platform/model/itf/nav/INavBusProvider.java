// Stand-in for the 3DSpace platform API: INavBusProvider (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.itf.nav;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import java.util.*;
import matrix.db.Context;

public interface INavBusProvider {
    INavBusConnection createNavBusConnection(Context p0, Oxid p1);
    Map<Oxid,INavBusConnection> createNavBusConnections(Context p0, List<Oxid> p1) throws CommonWebException;
    INavBusObject createNavBusObject(Context p0, Oxid p1);
    INavBusObject createNavBusObject(Context p0, Oxid p1, List<INavBusConnection> p2) throws CommonWebException;
}
