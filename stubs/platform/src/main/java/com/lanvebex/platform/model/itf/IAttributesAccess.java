// Stand-in for the 3DSpace platform API: IAttributesAccess (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.itf;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;
import java.util.*;
import matrix.db.Context;
import matrix.util.MatrixException;

public interface IAttributesAccess {
    Map<IPLMDictionaryPublicAttributeItf,Object> getAllNavBusPublicAttributes(Context p0, INavBus p1) throws CommonWebException;
    Map<IPLMDictionaryPublicAttributeItf,Object> getNavBusPublicAttributes(Context p0, INavBus p1, List<IPLMDictionaryPublicAttributeItf> p2) throws MatrixException, CommonWebException;
    Map<INavBus,Map<IPLMDictionaryPublicAttributeItf,Object>> getNavBusPublicAttributes_bulk(Context p0, List<INavBus> p1, List<IPLMDictionaryPublicAttributeItf> p2);
    void setNavBusPublicAttributes_bulk(Context p0, Map<INavBus,Map<IPLMDictionaryPublicAttributeItf,Object>> p1) throws MatrixException, CommonWebException;
}
