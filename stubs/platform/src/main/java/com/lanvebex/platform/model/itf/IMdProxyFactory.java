// Stand-in for the 3DSpace platform API: IMdProxyFactory (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.itf;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import java.util.*;
import matrix.db.Context;

public interface IMdProxyFactory {
    List<IMdProxy> createBusinessObjectsProxyFromType(Context p0, Object p1, IPLMDictionaryPublicClassItf p2, IPLMDictionaryPublicInterfaceItf p3, List<IPLMDictionaryPublicInterfaceItf> p4, List<INavBusObject> p5, Object p6, int p7, Object p8);
}
