// Stand-in for the 3DSpace platform API: INavBusObject (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.itf.nav;

import com.lanvebex.platform.model.CommonWebException;
import java.util.*;

public interface INavBusObject extends INavBus {
    List<INavBusConnection> listChildren() throws CommonWebException;
}
