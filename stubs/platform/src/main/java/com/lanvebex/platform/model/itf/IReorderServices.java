// Stand-in for the 3DSpace platform API: IReorderServices (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.itf;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import java.util.*;
import matrix.db.Context;

public interface IReorderServices {
    List<INavBus> persistentReorder(Context p0, List<INavBus> p1, List<INavBus> p2, Object p3) throws CommonWebException;
    void sortChildren(Context p0, List<INavBusObject> p1, Object p2) throws CommonWebException;
}
