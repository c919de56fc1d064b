// Stand-in for the 3DSpace platform API: AuthoringServicesProvider (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.itf.IConnectionAuthoringServices;
import com.lanvebex.platform.model.itf.IMdBusinessObjectFactory;
import com.lanvebex.platform.model.itf.IMdProxyFactory;
import com.lanvebex.platform.model.itf.IReorderServices;
import java.util.*;

public class AuthoringServicesProvider {
    public static IMdBusinessObjectFactory getBusinessObjectFactory() {
        throw new UnsupportedOperationException("AuthoringServicesProvider.getBusinessObjectFactory");
    }
    public static IConnectionAuthoringServices getConnectionAuthoringServices() {
        throw new UnsupportedOperationException("AuthoringServicesProvider.getConnectionAuthoringServices");
    }
    public static IMdProxyFactory getProxyFactory() {
        throw new UnsupportedOperationException("AuthoringServicesProvider.getProxyFactory");
    }
    public static IReorderServices getReorderServices() {
        throw new UnsupportedOperationException("AuthoringServicesProvider.getReorderServices");
    }
}
