// Stand-in for the 3DSpace platform API: NavBusConnectionWrapperFactoryProvider, the description of an instance to insert.
package com.lanvebex.platform.model.services;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.NavBusConnectionWrapperInfo;
import java.util.*;

public class NavBusConnectionWrapperFactoryProvider {
    public static NavBusConnectionWrapperInfo getNavBusConnectionWrapperInfoProvider(INavBusObject p0, INavBusObject p1, Set<String> p2, Hashtable<IPLMDictionaryPublicAttributeItf,Object> p3, Object p4) {
        return new NavBusConnectionWrapperInfo(p0, p1, p2, p3);
    }
}
