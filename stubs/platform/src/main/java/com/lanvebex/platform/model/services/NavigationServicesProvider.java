// Stand-in for the 3DSpace platform API: NavigationServicesProvider, nav buses of the in-memory store.
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import java.util.*;
import com.lanvebex.platform.standin.*;

public class NavigationServicesProvider {
    public static INavBusProvider getNavBusProvider() {
        return IdentificationService.INSTANCE;
    }
}
