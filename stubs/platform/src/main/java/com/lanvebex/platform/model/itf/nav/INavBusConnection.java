// Stand-in for the 3DSpace platform API: INavBusConnection (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.itf.nav;

import java.util.*;

public interface INavBusConnection extends INavBus {
    INavBus getFrom();
    INavBusObject getTo();
}
