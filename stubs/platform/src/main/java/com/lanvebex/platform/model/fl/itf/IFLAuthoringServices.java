// Stand-in for the 3DSpace platform API: IFLAuthoringServices (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.fl.itf;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.IMdProxy;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import java.util.*;
import matrix.db.Context;
import matrix.util.MatrixException;

public interface IFLAuthoringServices {
    Map<IMdProxy,INavBusObject> createFunctionalConnectionsBetweenExpositionInstances(Context p0, Map<IMdProxy,List<List<INavBusConnection>>> p1);
    Map<IMdProxy,INavBusObject> createLogicalConnectionsBetweenExpositionInstances(Context p0, Map<IMdProxy,List<List<INavBusConnection>>> p1);
    void deleteFLConnection(Context p0, INavBusObject p1);
    void setNavBusFLModelerAttributes(Context p0, Map<INavBus,Map<IPLMDictionaryPublicAttributeItf,Object>> p1) throws MatrixException, CommonWebException;
}
