// Stand-in for the 3DSpace platform API: IMdBusinessObjectFactory (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.itf;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import java.util.*;
import matrix.db.Context;

public interface IMdBusinessObjectFactory {
    List<INavBusObject> createBusinessObjectsFromProxies(Context p0, List<IMdProxy> p1, Object p2);
    List<INavBusObject> newBusinessObjectsFromTypeWithoutInitializationBLInvokation(Context p0, IPLMDictionaryPublicClassItf p1, IPLMDictionaryPublicInterfaceItf p2, Object p3, Object p4, List<Hashtable<IPLMDictionaryPublicAttributeItf,Object>> p5, Object p6);
}
