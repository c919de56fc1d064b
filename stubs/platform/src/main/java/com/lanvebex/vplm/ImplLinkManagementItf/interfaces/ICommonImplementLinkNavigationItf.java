// Stand-in for the 3DSpace platform API: ICommonImplementLinkNavigationItf (declared from its callers in the FL modeler).
package com.lanvebex.vplm.ImplLinkManagementItf.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import java.util.*;
import matrix.db.Context;

public interface ICommonImplementLinkNavigationItf {
    List<List<INavBusObject>> getAllAggregatedImplLinkConnections(Context p0, List<INavBusObject> p1, IPLMDictionaryPublicClassItf p2);
    List<List<INavBusObject>> getImplLinksFromImplementedReference(Context p0, IPLMDictionaryPublicClassItf p1, List<INavBusObject> p2);
    List<LinkRelationInformation> getImplementedFromListOfLinks(Context p0, List<INavBusObject> p1, boolean[] p2);
    List<LinkRelationInformation> getImplementingFromListOfLinks(Context p0, List<INavBusObject> p1, boolean[] p2);
}
