// Stand-in for the 3DSpace platform API: ICommonImplementLinkAuthoringItf (declared from its callers in the FL modeler).
package com.lanvebex.vplm.ImplLinkManagementItf.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;
import java.util.*;
import matrix.db.Context;

public interface ICommonImplementLinkAuthoringItf {
    List<LinkOutputAndErrorInfo> createImplementLinks(Context p0, IPLMDictionaryPublicClassItf p1, List<List<INavBusConnection>> p2, List<List<INavBusConnection>> p3);
    List<LinkOutputAndErrorInfo> createImplementLinksWithPortsAndCnxs(Context p0, IPLMDictionaryPublicClassItf p1, List<List<INavBus>> p2, List<List<INavBus>> p3);
    ScopeLinkOutputInfo createScopeLink(Context p0, IPLMDictionaryPublicClassItf p1, INavBusObject p2, INavBusObject p3, boolean p4);
    void deleteImplementConnection(Context p0, INavBusObject p1);
}
