// Stand-in for the 3DSpace platform API: IConnectionAuthoringServices (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.itf;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.kwe.IBLParameters;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.NavBusConnectionWrapperInfo;
import java.util.*;
import matrix.db.Context;

public interface IConnectionAuthoringServices {
    void delete(Context p0, INavBusConnection p1, Object p2) throws CommonWebException;
    void delete(Context p0, List<INavBusConnection> p1, Hashtable<Object,Object> p2) throws CommonWebException;
    INavBusConnection insert(Context p0, INavBusObject p1, INavBusObject p2, Object p3, Object p4, Hashtable<IPLMDictionaryPublicAttributeItf,Object> p5, Object p6, Hashtable<String,Object> p7) throws CommonWebException;
    List<INavBusConnection> insert(Context p0, List<NavBusConnectionWrapperInfo> p1, Object p2, Hashtable p3) throws CommonWebException;
    INavBusConnection reparent(Context p0, INavBusObject p1, INavBusConnection p2, Set<INavBusConnection> p3, Set<INavBusConnection> p4, Hashtable<IPLMDictionaryPublicAttributeItf,Object> p5, IBLParameters p6, Hashtable<String,Object> p7) throws CommonWebException;
    INavBusConnection replace(Context p0, INavBusObject p1, Set<INavBusConnection> p2, INavBusConnection p3, Hashtable<IPLMDictionaryPublicAttributeItf,Object> p4, IBLParameters p5, Hashtable<String,Object> p6) throws CommonWebException;
}
