// Stand-in for the 3DSpace platform API: FLServicesProvider, the FL services of the in-memory store.
package com.lanvebex.platform.model.fl.services;

import com.lanvebex.platform.model.fl.itf.IFLAuthoringServices;
import com.lanvebex.platform.model.fl.itf.IFLNavigationServices;
import java.util.*;
import com.lanvebex.platform.standin.FLAuthoringService;


public class FLServicesProvider {
    public static IFLAuthoringServices getFLAuthoringServices() {
        return FLAuthoringService.INSTANCE;
    }
    public static IFLNavigationServices getFLNavigationServices() {
        return com.lanvebex.platform.standin.ExpandService.INSTANCE;
    }
}
