// Stand-in for the 3DSpace platform API: FLServicesProvider (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.fl.services;

import com.lanvebex.platform.model.fl.itf.IFLAuthoringServices;
import com.lanvebex.platform.model.fl.itf.IFLNavigationServices;
import java.util.*;

public class FLServicesProvider {
    public static IFLAuthoringServices getFLAuthoringServices() {
        throw new UnsupportedOperationException("FLServicesProvider.getFLAuthoringServices");
    }
    public static IFLNavigationServices getFLNavigationServices() {
        throw new UnsupportedOperationException("FLServicesProvider.getFLNavigationServices");
    }
}
