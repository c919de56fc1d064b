// Stand-in for the 3DSpace platform API: AuthoringServicesProvider, the authoring services of the in-memory store (com.lanvebex.platform.standin).
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.itf.IConnectionAuthoringServices;
import com.lanvebex.platform.model.itf.IMdBusinessObjectFactory;
import com.lanvebex.platform.model.itf.IMdProxyFactory;
import com.lanvebex.platform.model.itf.IReorderServices;
import java.util.*;
import com.lanvebex.platform.standin.*;

public class AuthoringServicesProvider {
    public static IMdBusinessObjectFactory getBusinessObjectFactory() {
        return AuthoringService.INSTANCE;
    }
    public static IConnectionAuthoringServices getConnectionAuthoringServices() {
        return AuthoringService.INSTANCE;
    }
    public static IMdProxyFactory getProxyFactory() {
        return AuthoringService.INSTANCE;
    }
    public static IReorderServices getReorderServices() {
        return AuthoringService.INSTANCE;
    }
}
