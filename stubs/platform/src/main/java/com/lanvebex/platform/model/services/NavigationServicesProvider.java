// Stand-in for the 3DSpace platform API: NavigationServicesProvider (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import java.util.*;

public class NavigationServicesProvider {
    public static INavBusProvider getNavBusProvider() {
        throw new UnsupportedOperationException("NavigationServicesProvider.getNavBusProvider");
    }
}
